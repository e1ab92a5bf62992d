/*
 * Handles the e-claim lookup reply for the add-command screen. A failed call or an unsuccessful
 * response hides the loader and shows the error. A successful one either fills the form from the
 * claim or shows a no-data warning.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.services.RvpCLM10GetEClaim;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.cyrolor.com.R;

public final class AddEClaimCallback extends RvpCLM10GetEClaim.Callback {
    public final CMDAddActivity activity;

    public AddEClaimCallback(CMDAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpCLM10GetEClaim.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.hideLoading();
            activity.showError(response, serviceResult);
            return;
        }

        // An e-claim counts as found only when it carries an account number. The data is stored on
        // the activity before the form is filled, and the number is then read back through
        // getEClaimData for the text field and indicator detection.
        if (response.getData().getAccNo() != null) {
            activity.eClaimData = response.getData();
            activity.fillCommandFromForm();
            activity.typeRefText.setText(activity.getString(R.string.txt_ref_EClaim));
            activity.accNoText.setText(activity.getEClaimData().getAccNo());
            activity.detectIndicators(activity.getEClaimData().getAccNo());
        } else
            activity.showNoDataWarning();
    }
}
