/*
 * Click listener for a message dialog's buttons on the investigate screen. The variant passed in
 * fixes which of two actions a click runs, and both dismiss the dialog before finishing the
 * activity.
 */
package app.command.callbacks;

import android.app.Activity;
import android.view.View;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.data.CommandData;
import id.Assertions;
import guard.ClickGuard;

public final class DialogButtonListener implements View.OnClickListener {
   public final CMDInvestigateActivity activity;
   public final int variant;
   public final MessageDialog dialog;

   public DialogButtonListener(int i, CMDInvestigateActivity activity, MessageDialog dialog) {
      this.variant = i;
      this.dialog = dialog;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BaseDialog dialog;
      Activity activity;
      // Variant 0 closes the dialog and the screen without a result; any other variant guards
      // against repeat clicks and finishes with RESULT_OK.
      switch (this.variant) {
         case 0:
            dialog = this.dialog;
            activity = this.activity;
            CommandData commandData = CMDInvestigateActivity.commandData;
            Assertions.checkParameter("$dialog", dialog);
            Assertions.checkParameter("this$0", activity);
            dialog.dismissDialog();
            // No result is set here, so the caller gets whatever result was last set on the
            // activity, or RESULT_CANCELED if none was.
            activity.finish();
            return;
         default:
            // ClickGuard.guard receives the clicked view before anything else in this branch, and
            // variant 0 skips it.
            ClickGuard.guard(view);
            dialog = this.dialog;
            activity = this.activity;
            dialog.dismissDialog();
            // Tells the caller the screen completed.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
      }
   }
}
