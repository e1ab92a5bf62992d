/*
 * Click listener that dismisses a MessageDialog, with kind choosing whether ClickGuard checks the
 * click first.
 */
package callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Profile.ChangePassActivity;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

import id.Assertions;
import guard.ClickGuard;

public final class DialogDismissListener implements View.OnClickListener {
    /**
     * 0 runs ClickGuard.check on the clicked view before dismissing; any other value dismisses
     * without that check.
     */
    public final int kind;

    public final MessageDialog dialog;
    public DialogDismissListener(MessageDialog dialog, int kind) {
        this.kind=kind;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
       switch (kind) {
           case 0: {
               BaseDialog dialog = this.dialog;
               // The dialog must be non-null; Assertions.checkParameter is called on it before
               // anything else.
               Assertions.checkParameter("$dialog", dialog);
               ClickGuard.check(v);
               dialog.dismissDialog();
               break;
           }
           default: {
               BaseDialog dialog = this.dialog;
               int INITIAL_VALUE = ChangePassActivity.INITIAL_VALUE;
               Assertions.checkParameter("$dialog", dialog);
               dialog.dismissDialog();
           }
       }

    }
}
