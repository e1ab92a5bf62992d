/*
 * Reports the outcome of the change-organisation request on the given ChangeOrgActivity. A
 * transport failure shows the raw response body as a toast. A completed response first hides the
 * loading panel, then shows either the server's result message or, on success, a message dialog.
 * That dialog has a fixed detail text, a literal title and the localized OK label. Its button is
 * wired through ActionClickListener2 with code 11.
 */
package app.profile.callbacks;

import app.cyrolor.com.Activity.Profile.ChangeOrgActivity;
import app.cyrolor.com.services.RvpPFChangeOrg;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import app.command.callbacks.ActionClickListener2;

import app.dialog.MessageDialog;

import app.cyrolor.com.R;

public final class ChangeOrgRequestCallback extends RvpPFChangeOrg.Callback {

    public final ChangeOrgActivity activity;

    public ChangeOrgRequestCallback(ChangeOrgActivity changeOrgActivity) {
        this.activity = changeOrgActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterNotNull("t", t);
        Assertions.checkParameterNotNull("result", result);
        // The failed result's body string is shown as is, with no fallback text of its own.
        activity.showToastOnUi(activity, result.bodyString);
        activity.removeLoadingPanel();
    }

    @Override
    public final void onResponse(RvpPFChangeOrg.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterNotNull("response", response);
        Assertions.checkParameterNotNull("serviceResult", serviceResult);
        // The loading panel is removed before either branch, so it is hidden whether or not the
        // change succeeded.
        activity.removeLoadingPanel();

        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
        } else {
            MessageDialog sMessage = new MessageDialog(1);
            sMessage.detailText = "\u0e2a\u0e48\u0e07\u0e04\u0e33\u0e02\u0e2d\u0e22\u0e49\u0e32\u0e22\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14\u0e41\u0e25\u0e49\u0e27\n\n\u0e04\u0e33\u0e02\u0e2d\u0e22\u0e49\u0e32\u0e22\u0e08\u0e30\u0e21\u0e35\u0e1c\u0e25\u0e01\u0e47\u0e15\u0e48\u0e2d\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e04\u0e33\u0e02\u0e2d\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e01\u0e32\u0e23\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34\u0e08\u0e32\u0e01\u0e1c\u0e39\u0e49\u0e14\u0e39\u0e41\u0e25\u0e23\u0e30\u0e1a\u0e1a\u0e40\u0e1b\u0e47\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27";
            sMessage.buttonListener = new ActionClickListener2(sMessage, activity, 11);
            String string = activity.getResources().getString(R.string.ok);
            Assertions.checkExpressionNotNull("resources.getString(R.string.ok)", string);
            sMessage.showMessage(activity, "สำเร็จ", string);
        }
    }
}
