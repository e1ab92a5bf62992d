package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.data.RvpUserInBranch;
import app.cyrolor.com.services.RvpPF03GetUserInBranch;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.ArrayList;
import java.util.Objects;

// โทรไปดึงข้อมูล user
public final class FollowUserCallback
        extends RvpPF03GetUserInBranch.Callback {

    public final CMDFollowActivity activity;

    public FollowUserCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpPF03GetUserInBranch.Response response, RvpAPIResult apiR) {
        // The loading panel is removed before branching, so both the error path and the success
        // path leave it hidden.
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultMessage(response, apiR);
            return;
        } else {
            // The shared user-in-branch instance is overwritten before filtering, so other readers
            // see this response's users too.
            RvpUserInBranch.Companion.instance().set(response.getData());

            ArrayList<RvpUserInBranch.UserInBranch> tempSelectedUsers = new ArrayList<>();
            // Only users with a branch id, a non-empty tag list containing "branchstaff", a
            // six-character user id, and an id other than the signed-in user's end up in the list.
            // A null tag list is skipped; a null user id makes requireNonNull throw.
            for (RvpUserInBranch.UserInBranch u : Objects.requireNonNull(RvpUserInBranch.Companion.instance().getUsers())) {
                if (u.getBranchId() != null
                        && u.getTag() != null && u.getTag().size() != 0
                        && Objects.requireNonNull(u.getUserId()).length() == 6
                        && !Objects.equals(u.getUserId(), RvpAppInfo.Companion.instance().getUserId())
                        && u.getTag().contains("branchstaff")) {
                    tempSelectedUsers.add(u);
                }
            }

            activity.cmdToNameDroplist.setAdapter(new UserDropListAdapter(tempSelectedUsers));
        }
    }
}
