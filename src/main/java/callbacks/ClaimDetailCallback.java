/*
 * Fills PintoClaimActivity from the claim-detail reply. A failure, a refused reply, or a reply
 * without data removes the loading panel and shows the result message. Otherwise the data is
 * stored on the activity, the status is set, each text field is filled, the add-data button is
 * shown only for the NEEDDATA status, and populateMediaList builds the document list from the
 * stored data.
 */
package callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpPIN03GetClaimDetail;
import app.cyrolor.com.services.base.RvpAPIResult;

/** PIN03: shows the claim's details and its documents, and the add button while data is needed. */
public final class ClaimDetailCallback extends RvpPIN03GetClaimDetail.Callback {
    public final PintoClaimActivity activity;

    public ClaimDetailCallback(PintoClaimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpPIN03GetClaimDetail.Response response, RvpAPIResult result) {
        RvpPIN03GetClaimDetail.Responses data = response.getData();
        // A successful reply with null data is treated like a refused one, so nothing below runs
        // with a null data.
        if (!response.isSuccess() || data == null) {
            activity.removeLoadingPanel();
            activity.showResultMessage(response, result);
            return;
        }
        // Stored first, so populateMediaList and later handlers work from this reply's data.
        activity.data = data;
        // A missing status counts as NEEDDATA, so a claim with no status still offers the add-data
        // button.
        activity.setClaimStatus(data.getStatus() == null ? "NEEDDATA" : data.getStatus());
        // regisDate is formatted as day, short month and year with the th locale; a null date
        // leaves the field empty instead of throwing.
        activity.dateTextView.setText(data.getRegisDate() == null ? "" : dates.DateFormatter.format("d MMM yyyy", "th", data.getRegisDate().getTime()));
        activity.titleTextView.setText(data.getTitle());
        activity.caseOwnerTextView.setText(data.getCaseOwner());
        activity.claimNoTextView.setText(data.getClaimNo());
        activity.driverTextView.setText(data.getDriver());
        activity.carPlateTextView.setText(data.getCarPlate());
        activity.descriptionTextView.setText(data.getDescription());
        activity.pointTextView.setText(data.getPoint());
        activity.carPhoneTextView.setText(data.getCarPhoneNumber());
        activity.findViewById(R.id.btnAddData).setVisibility(
                "NEEDDATA".equals(activity.getClaimStatus()) ? View.VISIBLE : View.GONE);
        // Runs last, after data is stored and the fields are filled.
        activity.populateMediaList();
    }
}
