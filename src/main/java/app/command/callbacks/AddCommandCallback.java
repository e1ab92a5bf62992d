/*
 * Handles the command update reply for the command-add screen. A failed call or an unsuccessful
 * response hides the loading panel and shows the result message, while success goes straight to
 * the save-success dialog.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.services.RvpCMD03UpdateCommand;
import app.cyrolor.com.services.base.RvpAPIResult;

// update Command
public final class AddCommandCallback
        extends RvpCMD03UpdateCommand.Callback {

    public final CMDAddActivity activity;

    public AddCommandCallback(CMDAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpCMD03UpdateCommand.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.removeLoadingPanel();
            activity.showResultMessage(response, serviceResult);
        } else {
            // The success path does not touch the loading panel.
            activity.showSaveSuccessDialog();
        }
    }
}
