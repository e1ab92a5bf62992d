/*
 * Handles the users-in-branch reply for the command-add screen. A failed call hides the loading
 * panel and shows the result message. On success it stores the data in the shared RvpUserInBranch
 * instance. When users are present it shows the branch, assign-user and station drop lists,
 * depending on the session and the command type. It then fills the assign-user list with
 * qualifying staff of the branch at branchIds[branchIndex].
 */
package app.command.callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.data.RvpUserInBranch;
import app.cyrolor.com.services.RvpPF03GetUserInBranch;
import app.cyrolor.com.services.base.RvpAPIResult;
import session.UserSession;

import java.util.ArrayList;
import java.util.Objects;

// โทรไปดึงข้อมูล user
public final class BranchUserCallback
        extends RvpPF03GetUserInBranch.Callback {

    public final CMDAddActivity activity;
    public final String[] branchIds;
    public final int branchIndex;

    /**
     * branchIndex must be a valid index into branchIds. It is read for each user whose tag list is
     * not empty.
     */
    public BranchUserCallback(CMDAddActivity activity, String[] branchIds, int branchIndex) {
        this.activity = activity;
        this.branchIds = branchIds;
        this.branchIndex = branchIndex;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpPF03GetUserInBranch.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
        } else {
            RvpUserInBranch.Companion.instance().set(response.getData());

            if (RvpUserInBranch.Companion.instance().getUsers() != null) {
                activity.branchToCmdDroplist.setVisibility(UserSession.getSession().isBranchSelectable() ? View.VISIBLE : View.GONE);
                activity.assignUserDroplist.setVisibility(View.VISIBLE);
                // The station list shows only for a command type above 1. A null type hides it.
                activity.stationDroplist.setVisibility((activity.getCommandData().getCmdType() != null && activity.getCommandData().getCmdType() > 1) ? View.VISIBLE : View.GONE);

                ArrayList<RvpUserInBranch.UserInBranch> tempSelectedUsers = new ArrayList<>();
                for (RvpUserInBranch.UserInBranch u : Objects.requireNonNull(RvpUserInBranch.Companion.instance().getUsers())) {
                    if (u.getBranchId() == null) {
                        continue;
                    }
                    // A null or empty tag list is skipped.
                    if (u.getTag() != null && u.getTag().size() != 0) {
                        // Example: branchIds {"B1","B2"} with branchIndex 1 keeps only users whose
                        // branch id equals "B2".
                        if (Objects.equals(u.getBranchId(), branchIds[branchIndex])) {
                            // Only six-character user ids qualify. requireNonNull throws if a
                            // matching user has no id.
                            if (Objects.requireNonNull(u.getUserId()).length() != 6) {
                                continue;
                            }

                            // A manager of the branch is not listed and sets the static
                            // selectedBranchId instead. With several managers the last one wins. A
                            // user tagged both ways counts only as a manager.
                            if (Objects.requireNonNull(u.getTag()).contains("branchmgr")) {
                                CMDAddActivity.selectedBranchId = u.getBranchId();
                            } else if (Objects.requireNonNull(u.getTag()).contains("branchstaff")) {
                                tempSelectedUsers.add(u);
                            }
                        }
                    }
                }

                // Sets a new adapter even when nothing matched, which leaves the drop list empty.
                activity.assignUserDroplist.setAdapter(new DropListUserSource(tempSelectedUsers));
            }
        }
    }
}
