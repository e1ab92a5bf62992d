/*
 * Handles the reply to a claim status update on PintoClaimActivity. A failure or a refused reply
 * shows the result message and leaves the screen open. A success shows a success dialog whose
 * button closes it, sets RESULT_OK and finishes the activity. The loading panel is removed in
 * every case.
 */
package callbacks;

import android.app.Activity;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpPIN06UpdateStatus;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.MessageDialog;

/** PIN06: once the claim is sent for processing, says so and closes the claim screen. */
public final class ClaimStatusCallback extends RvpPIN06UpdateStatus.Callback {
    public final PintoClaimActivity activity;

    public ClaimStatusCallback(PintoClaimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpPIN06UpdateStatus.Response response, RvpAPIResult result) {
        // Removed before the success check, so the panel goes on both the refused and the
        // successful path.
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultMessage(response, result);
            return;
        }
        MessageDialog dialog = new MessageDialog(1, activity.getString(R.string.popupTitle_success));
        // The screen finishes only when the user presses the button, not when the reply arrives.
        dialog.buttonListener = v -> {
            dialog.dismissDialog();
            // Set before finish, so the screen that started this one receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        };
        dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.ok));
    }
}
