/*
 * Handles clicks on the investigate activity's message dialogs in one of three modes set at
 * construction. Mode 0 changes the step held in the static CMDInvestigateActivity.commandData and
 * asks the activity to update. Mode 1 hands the click to the activity's static handler. Any other
 * mode closes the dialog and finishes the activity with RESULT_OK.
 */
package app.command.callbacks;

import android.app.Activity;
import android.view.View;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.data.CommandData;

import java.util.ArrayList;
import java.util.Objects;

import guard.ClickGuard;

/**
 * Mode 0 handles a step change, mode 1 passes to the activity, and any other mode dismisses and
 * finishes with RESULT_OK.
 */
public final class InvestigateClickListener implements View.OnClickListener
{
    /**
     * Set by the int constructor or fixed at 2 by the (dialog, activity) constructor.
     */
    public final int mode;
    public final CMDInvestigateActivity activity;
    public final MessageDialog dialog;

    @Override
    public final void onClick(View view)
    {
        switch (this.mode) {
            case 0:
            {
                ClickGuard.onClick(view);
                // commandData is a static field, so this change is shared with the activity and
                // with every other listener. The pending messages are cleared before the button
                // tag is checked, so they are cleared even when the click only closes the dialog.
                ArrayList<CommandData.AddMessageData> addMessage = CMDInvestigateActivity.commandData.getAddMessage();
                if (addMessage != null) {
                    addMessage.clear();
                }

                CommandData.AddMessageData data = new CommandData.AddMessageData();
                // The tag must equal the boxed Integer 1; a String "1" or any other tag only
                // closes the dialog.
                if (Objects.equals(view.getTag(), 1)) {
                    // Steps 100 and 200 skip to the reset below. Step 400 becomes 300 and gets a
                    // generated message. Any other step keeps its value and gets no message text.
                    if (CMDInvestigateActivity.commandData.getCmdStep() != 100) {
                        if (CMDInvestigateActivity.commandData.getCmdStep() != 200) {
                            String message;
                            if (CMDInvestigateActivity.commandData.getCmdStep() == 400) {
                                CMDInvestigateActivity.commandData.setCmdStep(300);
                                message = "\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a/\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25";
                            } else {
                                message = null;
                            }

                            if (message != null) {
                                data.genMessage(message);
                            }

                            ArrayList<CommandData.AddMessageData> messages = CMDInvestigateActivity.commandData.getAddMessage();
                            if (messages != null) {
                                // The data object is appended even when no message was generated.
                                messages.add(data);
                            }

                            // Receives the step after any change, so a click at step 400 updates
                            // with 300.
                            this.activity.callUpdateData(CMDInvestigateActivity.commandData.getCmdStep());
                            this.dialog.dismissDialog();
                            return;
                        }
                    }

                    // Reached only for tag 1 at step 100 or 200: the step is set to 100, the
                    // assigned user is cleared, and the activity is marked as loading.
                    CMDInvestigateActivity.commandData.setCmdStep(100);
                    CMDInvestigateActivity.commandData.setAssignUser(null);
                    this.activity.isLoading = true;
                }
                this.dialog.dismissDialog();
                return;
            }
            case 1:
                // This mode does not call ClickGuard here; the activity's handler does all the
                // work.
                CMDInvestigateActivity.handleDialogClick(view, this.activity, this.dialog);
                return;
            default:
            {
                ClickGuard.onClick(view);
                this.dialog.dismissDialog();
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                return;
            }
        }
    }

    /**
     * Any mode other than 0 or 1 takes the default branch.
     */
    public InvestigateClickListener(int mode, CMDInvestigateActivity activity, MessageDialog dialog)
    {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Always builds mode 2, the branch that closes the dialog and finishes the activity.
     */
    public InvestigateClickListener(MessageDialog dialog, CMDInvestigateActivity activity)
    {
        this.mode = 2;
        this.dialog = dialog;
        this.activity = activity;
    }
}
