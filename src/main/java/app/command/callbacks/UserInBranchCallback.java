/*
 * Receives the users of a branch for the appointment activity. It stores them in the shared
 * RvpUserInBranch instance, then reads the array back and keeps only this branch's staff. The
 * result fills the assign-user drop list, which then shows a preselected id.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.RvpUserInBranch;
import app.cyrolor.com.services.RvpPF03GetUserInBranch;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.ArrayList;
import java.util.Objects;

public final class UserInBranchCallback extends RvpPF03GetUserInBranch.Callback
{
    public final CMDAppointmentActivity activity;
    /**
     * Compared with each user's branch id. Users with a null branch id are skipped, so a null
     * value here matches nobody.
     */
    public final String branchId;

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result)
    {
        this.activity.hideLoading();
        this.activity.showServiceError(null, result);
    }

    @Override
    public final void onResponse(RvpPF03GetUserInBranch.Response response, RvpAPIResult serviceResult)
    {
        // Hidden before either outcome is handled.
        this.activity.hideLoading();
        if (!response.isSuccess()) {
            this.activity.showServiceError(response, serviceResult);
        } else {
            RvpUserInBranch.Companion companion = RvpUserInBranch.Companion;
            // Stored in a shared singleton; the filter below reads its users back from there, not
            // from the response.
            companion.instance().set(response.getData());
            // With no user array, the drop list is left unchanged.
            if (companion.instance().getUsers() != null) {
                ArrayList<RvpUserInBranch.UserInBranch> branchStaff = new ArrayList<>();
                RvpUserInBranch.UserInBranch[] users = companion.instance().getUsers();
                // Keeps branch staff of this branch whose user id has six characters.
                for (RvpUserInBranch.UserInBranch user : users) {
                    if (user.getBranchId() != null) {
                        ArrayList<String> tag = user.getTag();
                        if (tag != null && tag.size() != 0 && Objects.equals(user.getBranchId(), this.branchId)) {
                            String userId = user.getUserId();
                            // For example, a user of this branch with id "123456" and the tag
                            // "branchstaff" is kept. Id "12345" or a missing tag drops the user.
                            if (userId.length() == 6) {
                                if (user.getTag().contains("branchstaff")) {
                                    branchStaff.add(user);
                                }
                            }
                        }
                    }
                }

                InputDropListView dropList = this.activity.assignUserDropList;
                // The adapter is set before the selection is shown.
                dropList.setAdapter(new AssignUserDropList(branchStaff, this.activity));
                String selected;
                // Central users preselect the activity's own assign id. Other users clear assignTo
                // and preselect commandData's assign id, with "" when it is null.
                if (this.activity.isCentral) {
                    dropList = this.activity.assignUserDropList;
                    selected = this.activity.getAssignUserId();
                } else {
                    this.activity.commandData.setAssignTo(null);
                    dropList = this.activity.assignUserDropList;
                    selected = this.activity.commandData.getAssignUserId();
                    if (selected == null) {
                        selected = "";
                    }
                }
                dropList.showMessage(selected);
            }
        }

    }

    public UserInBranchCallback(CMDAppointmentActivity activity, String branchId)
    {
        this.activity = activity;
        this.branchId = branchId;
    }
}
