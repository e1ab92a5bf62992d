/*
 * Handles clicks on a message dialog shown over the appointment activity. Each click first passes
 * through ClickGuard, then sets RESULT_OK, finishes the activity and closes the dialog. The
 * constructor used decides the order of those last steps, and only the order of its arguments
 * tells the two constructors apart.
 */
package app.command.callbacks;

import android.app.Activity;
import android.view.View;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;

import guard.ClickGuard;

/**
 * Both modes finish with RESULT_OK; mode 0 finishes the activity before dismissing the dialog, and
 * the other mode dismisses first.
 */
public final class AppointmentDialogClickListener implements View.OnClickListener
{
    /**
     * Fixed at construction: 0 from the (activity, dialog) constructor, 1 from the (dialog,
     * activity) constructor.
     */
    public final int mode;
    public final CMDAppointmentActivity activity;
    public final MessageDialog dialog;

    @Override
    public final void onClick(View it)
    {
        switch (this.mode) {
            case 0:
            {
                ClickGuard.onClick(it);
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                this.dialog.dismissDialog();
                return;
            }
            default:
            {
                ClickGuard.onClick(it);
                this.dialog.dismissDialog();
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return;
            }
        }
    }

    /**
     * Passing the activity first selects mode 0.
     */
    public AppointmentDialogClickListener(CMDAppointmentActivity activity, MessageDialog dialog)
    {
        this.mode = 0;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * NegotiateCancelCallback uses this order for its success dialog, so that dialog is closed
     * before the activity finishes.
     */
    public AppointmentDialogClickListener(MessageDialog dialog, CMDAppointmentActivity activity)
    {
        this.mode = 1;
        this.dialog = dialog;
        this.activity = activity;
    }
}
