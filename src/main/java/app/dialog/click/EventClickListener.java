/*
 * Click handler for a MessageDialog button inside EventActivity, whose behaviour is fixed by which
 * constructor built it. Mode 0 hands the click to EventActivity.onDialogButtonClicked; any other
 * mode closes the dialog and ends the activity with a success result.
 */
package app.dialog.click;

import android.app.Activity;
import android.view.View;

import app.cyrolor.com.Activity.Event.EventActivity;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import id.Assertions;
import guard.ClickGuard;

public final class EventClickListener implements View.OnClickListener {

    /**
     * Set only by the constructors: 0 when the activity comes first in the arguments, 1 when the
     * dialog comes first.
     */
    public final int type;
    public final MessageDialog dialog;

    public final EventActivity activity;


    public EventClickListener(EventActivity eventActivity, MessageDialog dialog) {
        this.type = 0;
        this.activity = eventActivity;
        this.dialog = dialog;
    }


    public EventClickListener(MessageDialog dialog, EventActivity eventActivity) {
        this.type = 1;
        this.dialog = dialog;
        this.activity = eventActivity;
    }


    @Override
    public final void onClick(View view) {

        switch (type) {

            case 0:

                EventActivity.onDialogButtonClicked(view, activity, dialog);
                break;

            default:

                BaseDialog dialog = this.dialog;
                Activity activity = this.activity;

                // Both captured references must be non-null before the guard check and dismissal
                // run.
                Assertions.checkParameterIsNotNull("$dialog", dialog);
                Assertions.checkParameterIsNotNull("this$0", activity);
                ClickGuard.check(view);
                // Dismisses the dialog, then returns RESULT_OK and finishes the activity.
                dialog.dismissDialog();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;

        }

    }

}
