/*
 * One listener serves both buttons of a MessageDialog and tells them apart by the clicked view's
 * tag. The dialog is always dismissed first. On yes, the RvpPFChangeOrg call starts, and
 * ChangeOrgResultCallback receives its result.
 */
package profile;

import android.view.View;

import app.cyrolor.com.Activity.Profile.ChangeOrgActivity;
import app.cyrolor.com.services.RvpPFChangeOrg;
import app.dialog.MessageDialog;
import app.profile.callbacks.ChangeOrgResultCallback;
import guard.ClickGuard;

/**
 * Buttons of the "move to another highway station?" warning: yes (any tag but 2) sends the change
 * request with the picked highway station, no only closes the dialog.
 */
public final class ChangeOrgWarningCallback implements View.OnClickListener {
    public final MessageDialog dialog;
    public final ChangeOrgActivity activity;
    public final int kind;

    public ChangeOrgWarningCallback(MessageDialog dialog, ChangeOrgActivity activity, int kind) {
        this.dialog = dialog;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ClickGuard.guard(view);
        dialog.dismissDialog();
        // equals on Integer 2 copes with a null tag or a non-Integer tag, and both of those count
        // as yes.
        if (!Integer.valueOf(2).equals(view.getTag())) {
            activity.showLoadingPanel();
            RvpPFChangeOrg changeOrg = new RvpPFChangeOrg();
            // The picked station is read from policeStationHWNewDropList at click time, after the
            // dialog has closed.
            changeOrg.getRequest().getData().setNewOrgId(activity.policeStationHWNewDropList.getSelectedValue());
            changeOrg.call(new ChangeOrgResultCallback(activity));
        }
    }
}
