/*
 * Handles the answer to a delete-draft dialog on the command list. The dialog closes on every
 * click. Only a button tagged 1 removes the draft at the captured position, saves the draft store
 * and reloads the commands.
 */
package app.command.callbacks;

import android.view.View;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.Command.CMDListActivity;
import app.cyrolor.com.data.RvpDraft;
import guard.ClickGuard;

public final class DraftDeleteClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    /**
     * The index is captured when the dialog is built, so it must still match the draft's place in
     * getDraftData when the click arrives.
     */
    public final int position;
    public final CMDListActivity activity;

    public DraftDeleteClickListener(MessageDialog dialog, int position, CMDListActivity activity) {
        this.dialog = dialog;
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseDialog dialog = this.dialog;
        int position = this.position;
        CMDListActivity activity = this.activity;

        ClickGuard.onViewClicked(v);
        dialog.dismissDialog();

        // Clicks on a button with any other tag only dismiss the dialog.
        if (!id.Assertions.areEqual(v.getTag(), 1)) return;

        RvpDraft.Companion companion = RvpDraft.Companion;
        companion.instance().getDraftData().remove(position);
        companion.instance().set(companion.instance().getDraftList());

        activity.loadCommands();
    }
}
