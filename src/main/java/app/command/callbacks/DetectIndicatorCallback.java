package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.services.RvpCMD05DetectIndicator;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.ArrayList;

import session.UserSession;

/**
 * Takes the indicators detected for the reference number, moves the command to step "100" and
 * redraws; a supervisor then gets the branch users.
 */
public final class DetectIndicatorCallback extends RvpCMD05DetectIndicator.Callback {
    public final CMDAppointmentActivity activity;

    public DetectIndicatorCallback(CMDAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showServiceError(null, result);
    }

    @Override
    public void onResponse(RvpCMD05DetectIndicator.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();
        if (!response.isSuccess()) {
            activity.showServiceError(response, serviceResult);
            return;
        }
        RvpCMD05DetectIndicator.Responses data = response.getData();
        if (data != null && data.getIndicators() != null) {
            activity.commandData.setIndicators(data.getIndicators());
        }
        activity.commandData.setCmdStep("100");
        activity.refreshLayout();
        if (activity.isSupervisor) {
            CMDAppointmentActivity.loadBranchUsers(activity, UserSession.Companion.getInstance().getBranchId());
        }
    }
}
