/*
 * Both outcomes first clear the screen's loading panel. An unsuccessful response and a failed call
 * both end in the screen's own result message, so only a successful response builds a dialog here.
 */
package register;

import app.command.callbacks.ActionClickListener2;
import app.cyrolor.com.Activity.Register.RegisterActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpLG06Register;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.MessageDialog;

/** Result of the registration request: a success dialog whose button closes the form (action 14), else the error. */
public final class RegisterRequestCallback extends RvpLG06Register.Callback {

    public final RegisterActivity activity;

    public RegisterRequestCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpLG06Register.Response response, RvpAPIResult result) {
        // Cleared before either branch so the panel never outlives the request.
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultMessage(response, result);
            return;
        }
        MessageDialog dialog = new MessageDialog(1, activity.getString(R.string.txt_done));
        dialog.buttonListener = new ActionClickListener2(dialog, activity, 14);
        dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.ok));
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        // No response exists after a failure, so null is passed and the screen works only from the
        // result.
        activity.showResultMessage(null, result);
    }
}
