/*
 * Handles button clicks on a message dialog of the add-command screen. The action code is fixed at
 * construction: 0 hands the click to the activity, and any other value closes the screen.
 */
package app.command.callbacks;

import android.app.Activity;
import android.view.View;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDAddActivity;
import guard.ClickGuard;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final CMDAddActivity activity;
    public final MessageDialog dialog;

    public DialogClickListener(CMDAddActivity activity, MessageDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                CMDAddActivity.onDialogButtonClicked(activity, dialog, v);
            }
            break;

            // Any other action closes the screen with RESULT_OK and then dismisses the dialog.
            default: {
                Activity activity = this.activity;
                BaseDialog dialog = this.dialog;
                ClickGuard.onViewClicked(v);
                // The result is set before finish, since Android delivers the result recorded at
                // the time the activity finishes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                dialog.dismissDialog();
                //noinspection UnnecessaryReturnStatement
                return;
            }
        }
    }

}
