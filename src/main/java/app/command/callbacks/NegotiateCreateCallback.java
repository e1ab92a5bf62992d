/*
 * Handles the create-negotiate reply for the appointment screen. A failed call or an unsuccessful
 * response hides the loading panel and shows the result message. When the reply carries a command
 * number, the activity records that it has one, stores it with time number 1, and calls
 * updateNegotiate with a status code chosen from the user's role and the assignee selection.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.services.RvpNEG01CreateNegotiate;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.Objects;

// Create negotiate
public final class NegotiateCreateCallback
        extends RvpNEG01CreateNegotiate.Callback {

    public final CMDAppointmentActivity activity;

    public NegotiateCreateCallback(CMDAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpNEG01CreateNegotiate.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.removeLoadingPanel();
            activity.showResultMessage(response, serviceResult);
        } else {
            //Prepare after create new Command file.
            if (response.getData() != null && Objects.requireNonNull(response.getData()).getCmdNo() != null) {
                activity.hasCmdNo = true;
                activity.commandData.setCmdNo(Objects.requireNonNull(Objects.requireNonNull(response.getData()).getCmdNo()));
                activity.commandData.setTimeNo(1);
                // Code "100" is used when a central user left the assignee empty, or when the user
                // is a branch user. Otherwise it is "200". For example, a central user who picked
                // an assignee gets "200".
                if ((activity.isCentral && Objects.equals(activity.assignUserDropList.getSelectedValue(), ""))
                        || activity.isBranchUser)
                    activity.updateNegotiate("100");
                else
                    activity.updateNegotiate("200");
            }
        }
    }
}
