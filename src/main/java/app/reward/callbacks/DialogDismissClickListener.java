/*
 * Closes the reward confirmation screen from a MessageDialog button: each click goes through
 * ClickGuard.guard, dismisses the dialog, then finishes the activity. RateSatisfactionCallback
 * uses mode 1, so a successful rating returns RESULT_OK to the caller.
 */
package app.reward.callbacks;

import android.app.Activity;
import android.view.View;

import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity;

import java.util.Objects;

import guard.ClickGuard;
import app.dialog.MessageDialog;

/**
 * dialog for close Activity.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    // 0: always finish, otherwise finish with RESULT_OK unless the tag is 2
    public final int mode;
    public final MessageDialog dialog;
    public final RewardConfirmActivity activity;

    public DialogDismissClickListener(MessageDialog dialog, RewardConfirmActivity activity, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ClickGuard.guard(v);
                dialog.dismissDialog();
                activity.finish();
                return;
            default:
                ClickGuard.guard(v);
                dialog.dismissDialog();

                // Objects.equals against a boxed Integer 2 treats a null tag, or a tag of another
                // type such as Long 2, as not 2, so the screen closes.
                if (!Objects.equals(v.getTag(), Integer.valueOf(2))) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return;
        }
    }
}
