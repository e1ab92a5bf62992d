/*
 * Handles the update-negotiate reply for the appointment screen. A failed call or an unsuccessful
 * response hides the loading panel and shows the result message. Success clears the command's
 * create user and calls updateNegotiate again with null.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.services.RvpNEG02UpdateNegotiate;
import app.cyrolor.com.services.base.RvpAPIResult;

// Update negotiate
public final class NegotiateUpdateCallback
        extends RvpNEG02UpdateNegotiate.Callback {

    public final CMDAppointmentActivity activity;

    public NegotiateUpdateCallback(CMDAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpNEG02UpdateNegotiate.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.removeLoadingPanel();
            activity.showResultMessage(response, serviceResult);
        } else {
            activity.commandData.setCreateUser(null);

            // NegotiateCreateCallback passes "100" or "200". This follow-up passes null, after
            // createUser has been cleared.
            activity.updateNegotiate(null);
        }
    }
}
