/*
 * Handles the approve reply on the follow screen by hiding the loader in all cases. It then shows
 * the error or continues with submitUpdate.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.services.RvpCMD12Approve;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class FollowApproveCallback extends RvpCMD12Approve.Callback {
    public final CMDFollowActivity activity;

    public FollowApproveCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpCMD12Approve.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();

        if (!response.isSuccess())
            activity.showError(response, serviceResult);
        else
            activity.submitUpdate();
    }
}
