/*
 * Receives the result of the NEG08 cancel call for the appointment activity. Both outcomes hide
 * the loading indicator first. A failure or an unsuccessful response is passed to the activity's
 * service error display. Success shows a dialog built from the command number, and its button
 * finishes the activity with RESULT_OK.
 */
package app.command.callbacks;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpNEG08Cancel;
import app.cyrolor.com.services.base.RvpAPIResult;

import text.MessageStrings;

public final class NegotiateCancelCallback extends RvpNEG08Cancel.Callback
{
    public final CMDAppointmentActivity activity;

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result)
    {
        this.activity.hideLoading();
        // No response arrived, so null stands in for it.
        this.activity.showServiceError(null, result);
    }

    @Override
    public final void onResponse(RvpNEG08Cancel.Response response, RvpAPIResult serviceResult)
    {
        this.activity.hideLoading();
        if (!response.isSuccess()) {
            this.activity.showServiceError(response, serviceResult);
        } else {
            // The message is the fixed text, then the command number, then closing text.
            MessageDialog dialog = new MessageDialog(1,
                    MessageStrings.builder("\u0e1b\u0e0f\u0e34\u0e40\u0e2a\u0e18\u0e19\u0e31\u0e14\u0e2b\u0e21\u0e32\u0e22\u0e40\u0e08\u0e23\u0e08\u0e32 ")
                    .append(this.activity.commandData.getCmdNo()).append(" \u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08").toString());
            // Putting the dialog first selects mode 1, so the dialog closes before the activity
            // finishes.
            dialog.buttonListener = new AppointmentDialogClickListener(dialog, this.activity);
            String title = this.activity.getString(R.string.popupTitle_success);
            String buttonText = this.activity.getString(R.string.ok);
            dialog.showMessage(this.activity, title, buttonText);
        }

    }

    public NegotiateCancelCallback(CMDAppointmentActivity activity)
    {
        this.activity = activity;
    }
}
