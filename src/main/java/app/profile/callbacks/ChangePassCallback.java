/*
 * Reports the outcome of the password-change call on a ChangePassActivity. Both paths hide the
 * loading panel first. A failure goes to showResultToast with no response, and an unsuccessful
 * response goes to showResultMessage. A success opens a message dialog whose detail text is the
 * server's own message and whose button is wired through ActivityClickListener with code 17.
 */
package app.profile.callbacks;

import app.cyrolor.com.Activity.Profile.ChangePassActivity;
import app.cyrolor.com.services.RvpPF06ChangePassword;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import app.command.callbacks.ActivityClickListener;

import app.dialog.MessageDialog;

import app.cyrolor.com.R;

public final class ChangePassCallback extends RvpPF06ChangePassword.Callback {

    public final ChangePassActivity activity;

    public ChangePassCallback(ChangePassActivity changePassActivity) {
        this.activity = changePassActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterNotNull("t", t);
        Assertions.checkParameterNotNull("result", result);
        activity.removeLoadingPanel();
        // Passing null as the response leaves showResultToast only the failed result to build its
        // text from.
        activity.showResultToast(null, result);
    }

    @Override
    public final void onResponse(RvpPF06ChangePassword.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterNotNull("response", response);
        Assertions.checkParameterNotNull("serviceResult", serviceResult);

        activity.removeLoadingPanel();

        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
        } else {
            // Unlike the change-organisation dialogs, the detail text comes from response.message
            // rather than from a fixed or resource string.
            MessageDialog sMessage = new MessageDialog(1, response.message);
            sMessage.buttonListener = new ActivityClickListener(sMessage, activity, 17);
            String popupTitle_success = activity.getString(R.string.popupTitle_success);
            Assertions.checkExpressionNotNull("getString(R.string.popupTitle_success)", popupTitle_success);
            String ok = activity.getString(R.string.ok);
            Assertions.checkExpressionNotNull("getString(R.string.ok)", ok);
            sMessage.showMessage(activity, popupTitle_success, ok);
        }
    }
}
