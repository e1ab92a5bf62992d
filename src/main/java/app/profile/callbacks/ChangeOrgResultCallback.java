/*
 * Reports the change-organisation result on a ChangeOrgActivity and, unlike
 * ChangeOrgRequestCallback, takes every dialog text from string resources. Failures toast the
 * result body, then hide the loading panel. Responses hide the panel first, then show the server
 * message when unsuccessful, or a success dialog otherwise.
 */
package app.profile.callbacks;

import app.cyrolor.com.Activity.Profile.ChangeOrgActivity;
import app.cyrolor.com.services.RvpPFChangeOrg;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import app.command.callbacks.ActionClickListener2;
import app.dialog.MessageDialog;

import app.cyrolor.com.R;

/**
 * Handles a change-organisation call whose success dialog uses the done text and action code 11.
 */
public final class ChangeOrgResultCallback extends RvpPFChangeOrg.Callback {

    public final ChangeOrgActivity activity;

    public ChangeOrgResultCallback(ChangeOrgActivity changeOrgActivity) {
        this.activity = changeOrgActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterNotNull("t", t);
        Assertions.checkParameterNotNull("result", result);
        activity.showToastOnUi(activity, result.bodyString);
        // Here the toast is shown before the panel is removed; ChangePassCallback does these two
        // steps in the opposite order.
        activity.removeLoadingPanel();
    }

    @Override
    public final void onResponse(RvpPFChangeOrg.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterNotNull("response", response);
        Assertions.checkParameterNotNull("serviceResult", serviceResult);
        activity.removeLoadingPanel();

        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
        } else {
            MessageDialog sMessage = new MessageDialog(1, activity.getString(R.string.txt_done));
            sMessage.buttonListener = new ActionClickListener2(sMessage, activity, 11);
            String popupTitle_success = activity.getString(R.string.popupTitle_success);
            // Each looked-up string is checked for null before being passed to showMessage, title
            // first and OK label second.
            Assertions.checkExpressionNotNull("getString(R.string.popupTitle_success)", popupTitle_success);
            String ok = activity.getString(R.string.ok);
            Assertions.checkExpressionNotNull("getString(R.string.ok)", ok);
            sMessage.showMessage(activity, popupTitle_success, ok);
        }
    }
}
