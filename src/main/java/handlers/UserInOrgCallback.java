/*
 * Answers the PF08 call for the Pinto claim list. A failure only shows a toast built from the
 * call's result. A reply first stores any users it carries on the activity, then may start the
 * claim load for the claim type given at construction.
 */
package handlers;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity;
import app.cyrolor.com.data.RvpUserInBranch;
import app.cyrolor.com.services.RvpPF08GetUserInOrg;
import app.cyrolor.com.services.base.RvpAPIResult;

/** PF08: keeps the organisation's users, then loads the claim list filtered by them. */
public final class UserInOrgCallback extends RvpPF08GetUserInOrg.Callback {
    public final PintoClaimListActivity activity;
    public final String claimType;

    public UserInOrgCallback(PintoClaimListActivity activity, String claimType) {
        this.activity = activity;
        this.claimType = claimType;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.showResultToast(null, result);
    }

    @Override
    public void onResponse(RvpPF08GetUserInOrg.Response response, RvpAPIResult result) {
        // A null response, null data or null user list leaves the activity's earlier users in
        // place. The claim load below still runs, using those earlier users.
        RvpUserInBranch.JSONData data = response == null ? null : response.getData();
        if (data != null && data.getUsers() != null) {
            activity.setUserBranches(data.getUsers());
        }
        // A reply that comes after the user moved to the other tab keeps the users but leaves that
        // tab's list alone.
        if (activity.getTabLayout().getSelectedTabPosition() == 0) {
            activity.loadClaims(claimType, activity.getUserBranches());
        }
    }
}
