/*
 * Click handler for CMDFollowActivity message dialogs, whose behaviour is fixed at construction.
 * The argument order of the two constructors selects the mode. Mode 0 hands the clicked view, the
 * activity and the dialog to the activity's static onBackConfirmed. Any other mode dismisses the
 * dialog, marks the activity's result as OK and finishes it.
 */
package app.command.callbacks;

import android.app.Activity;
import android.view.View;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDFollowActivity;

import guard.ClickGuard;

/**
 * FollowDialogClickListener — click handler for CMDFollowActivity dialogs.
 *
 * Mode 0 delegates to {@code CMDFollowActivity.onBackConfirmed(view, activity, dialog)}.
 * Mode 1 dismisses the dialog, sets RESULT_OK and finishes the activity.
 */
public final class FollowDialogClickListener implements View.OnClickListener {

    public final int mode;  // 0 = onBackConfirmed, 1 = dismiss and finish
    public final CMDFollowActivity activity;
    public final MessageDialog dialog;

    public FollowDialogClickListener(CMDFollowActivity activity2,
                               MessageDialog dialog) {
        // Passing the activity first selects mode 0.
        this.mode = 0;
        this.activity = activity2;
        this.dialog = dialog;
    }

    public FollowDialogClickListener(MessageDialog dialog,
                               CMDFollowActivity activity2) {
        // Passing the dialog first selects mode 1.
        this.mode = 1;
        this.dialog = dialog;
        this.activity = activity2;

    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                CMDFollowActivity.onBackConfirmed(view,activity, dialog);
                break;
            }
            // Only the two constructors set mode, so this branch runs for mode 1.
            default: {
                BaseDialog baseDialog = this.dialog;
                Activity hostActivity = this.activity;
                ClickGuard.onViewClicked(view);
                baseDialog.dismissDialog();
                // The result is set before finish, so the caller that started the activity
                // receives RESULT_OK.
                hostActivity.setResult(Activity.RESULT_OK);
                hostActivity.finish();
            }
        }
    }
}
