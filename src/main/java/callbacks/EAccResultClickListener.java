/*
 * Click listener for buttons of a MessageDialog shown over EAccActivity. The constructor used sets
 * kind: activity-first gives 0, dialog-first gives 1. Kind 0 hands the click to
 * EAccActivity.onDialogButtonClick. Kind 1 runs ClickGuard, dismisses the dialog, sets RESULT_OK
 * and finishes the activity only when an accident number exists.
 */
package callbacks;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

import id.Assertions;
import guard.ClickGuard;

public final class EAccResultClickListener implements View.OnClickListener {
    public final int kind;
    @NonNull
    public final EAccActivity activity;
    public final MessageDialog dialog;
    /**
     * Activity-first argument order selects kind 0.
     */
    public EAccResultClickListener(@NonNull EAccActivity activity, MessageDialog dialog) {
        this.kind = 0;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Dialog-first argument order selects kind 1.
     */
    public EAccResultClickListener(MessageDialog dialog, @NonNull EAccActivity activity) {
        this.kind = 1;
        this.dialog = dialog;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0: {
                EAccActivity.onDialogButtonClick(v, this.activity, this.dialog);
                break;
            }
            default: {
                BaseDialog dialog = this.dialog;
                EAccActivity activity = this.activity;
                int senderID = EAccActivity.UNSET;
                Assertions.checkParameter("$dialog", dialog);
                Assertions.checkParameter("this$0", activity);
                ClickGuard.check(v);
                dialog.dismissDialog();
                // RESULT_OK is set even when the activity stays open, so a later finish still
                // reports OK.
                activity.setResult(Activity.RESULT_OK);
                // With a null accNo the dialog closes but the activity stays on screen.
                if (activity.getEAccData().getAccNo() != null) {
                    activity.finish();
                }
            }
        }

    }

}
