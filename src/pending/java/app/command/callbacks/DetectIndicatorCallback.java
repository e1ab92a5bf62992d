package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.services.RvpCMD05DetectIndicator;
import app.cyrolor.com.services.base.RvpAPIResult;
import session.UserSession;

/**
 * The found claim or accident's indicators (CMD05): the appointment moves from "prepare" to a new
 * request (step "100") and, for a supervisor, the branch's users are loaded for assignment.
 */
public final class DetectIndicatorCallback extends RvpCMD05DetectIndicator.Callback {
    public final CMDAppointmentActivity activity;

    public DetectIndicatorCallback(CMDAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpCMD05DetectIndicator.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();
        if (!response.isSuccess() || response.getData() == null) {
            activity.showResultMessage(response, serviceResult);
            return;
        }
        if (response.getData().getIndicators() != null) {
            activity.commandData.setIndicators(response.getData().getIndicators());
        }
        activity.commandData.setCmdStep("100");
        activity.refreshLayout();
        if (activity.isSupervisor) {
            activity.detectIndicatorBranch(activity.commandData.getBranchId() != null
                    ? activity.commandData.getBranchId() : UserSession.get().getBranchId());
        }
    }
}
