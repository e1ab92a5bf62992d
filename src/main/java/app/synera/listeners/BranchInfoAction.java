/*
 * On a branch marker's popup tap, it fills a MapHospitalDialog with the branch's name, address and
 * phone and shows it with two buttons. A DeleteClickListener built with code 3 handles the button
 * presses.
 */
package app.synera.listeners;

import app.command.callbacks.DeleteClickListener;
import app.cyrolor.com.Activity.SyneRa.SyneRaActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.data.RvpBranch;
import app.dialog.MapHospitalDialog;
import map.PopupAction;

/** A branch marker's popup tap: shows the branch's details with report and directions buttons. */
public final class BranchInfoAction implements PopupAction {
    public final RvpBranch.Branch branch;
    public final SyneRaActivity activity;

    public BranchInfoAction(RvpBranch.Branch branch, SyneRaActivity activity) {
        this.branch = branch;
        this.activity = activity;
    }

    @Override
    public void onAction() {
        MapHospitalDialog dialog = new MapHospitalDialog();
        // Each field is copied only when non-null, so the dialog keeps its own value for anything
        // the branch lacks.
        if (branch.name != null) dialog.subTitle = branch.name;
        if (branch.getAddress() != null) dialog.detail = branch.getAddress();
        if (branch.getPhoneNumber() != null) dialog.phone = branch.getPhoneNumber();
        // The listener receives the dialog, the activity and the branch, so it can act on this
        // branch and close the dialog.
        dialog.buttonListener = new DeleteClickListener(dialog, activity, branch, 3);
        // The title is a fixed literal; the left and right button labels come from string
        // resources.
        dialog.showDialogWithButtons(activity, "ข้อมูลสาขา", activity.getString(R.string.contract_popupBtn_Left),
                activity.getString(R.string.contract_popupBtn_Right));
    }
}
