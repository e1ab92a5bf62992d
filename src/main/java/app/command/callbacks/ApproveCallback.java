/*
 * Turns the approve request's outcome into UI on the investigate screen. The loading panel is
 * removed before any branch, so it does not stay up behind the dialog or message. The command
 * number is read from the activity's static commandData when the response arrives.
 */
package app.command.callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.services.RvpCMD12Approve;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * Callback for RvpCMD12Approve.
 *
 * On success the command number is passed on to
 * {@code CMDInvestigateActivity.DraftSavedDialog}; otherwise the result
 * message is shown.
 */
public final class ApproveCallback extends RvpCMD12Approve.Callback {

    public final CMDInvestigateActivity activity;

    public ApproveCallback(CMDInvestigateActivity activity) { this.activity = activity; }

    @Override
    public final void onResponse(@NonNull RvpCMD12Approve.Response response,
                                 @NonNull RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();
        if (response.isSuccess()) {
            // The number reflects whatever command commandData holds at response time, not
            // necessarily when the request was sent.
            CMDInvestigateActivity.DraftSavedDialog.showDraftSavedDialog(
                    activity,
                    CMDInvestigateActivity.commandData.getCmdNo()
            );
        } else {
            activity.showResultMessage(response, serviceResult);
        }
    }

    @Override
    public final void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        activity.removeLoadingPanel();
        // A failure has no response object, so null is passed with the error result.
        activity.showResultDialog(null, result, true);
    }


}
