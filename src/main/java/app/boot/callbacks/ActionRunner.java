/*
 * A Runnable that holds a target and an argument until it is posted, then builds the boot screen's
 * error dialog from them in run.
 */
package app.boot.callbacks;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.BootActivity;

import id.Assertions;


/**
 * Runs a deferred action picked by opcode (0: the boot screen's error dialog, whose button restarts
 * the app); target and argument types must match that opcode's casts.
 */
public final class ActionRunner implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object argument;

    /**
     * Argument order is (target, opcode, argument), which differs from the field order: action
     * becomes target and animation becomes argument.
     */
    public ActionRunner(final Object action, final int opcode, final Object animation) {
        this.opcode = opcode;
        this.target = action;
        this.argument = animation;
    }

    @Override
    public final void run() {
        final int opcode = this.opcode;
        // Any opcode other than 0 falls through and does nothing.
        switch (opcode) {
            case 0: {
                final BootActivity bootActivity = (BootActivity) this.target;
                final String finalErrMessage = (String) this.argument;
                final int zero = BootActivity.ZERO;
                // The casts above throw ClassCastException for the wrong types, and these checks
                // then reject null values before any UI work starts.
                Assertions.checkNotNullParameter("this$0", bootActivity);
                Assertions.checkNotNullParameter("$finalErrMessage", finalErrMessage);
                bootActivity.hideKeyboard();
                final BaseDialog dialog = new MessageDialog(2, finalErrMessage);
                dialog.buttonListener = new ClickDispatcher(0, bootActivity);
                dialog.showMessage(bootActivity, "เกิดข้อผิดพลาด",
                        "ตกลง");
                return;
            }
        }
    }
}
