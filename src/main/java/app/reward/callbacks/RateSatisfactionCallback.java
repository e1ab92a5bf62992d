/*
 * Handles the RW12 rating response for the reward confirmation screen, always removing the loading
 * panel first. On success it shows a one-button MessageDialog whose DialogDismissClickListener in
 * mode 1 closes the screen with RESULT_OK; an unsuccessful response or a transport failure shows a
 * toast and leaves the screen open.
 */
package app.reward.callbacks;

import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity;
import app.cyrolor.com.services.RvpRW12RateSatisfaction;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.cyrolor.com.R;
import app.dialog.MessageDialog;

/**
 * [RW12] ให้คะแนนแลกรางวัล
 */
public final class RateSatisfactionCallback extends RvpRW12RateSatisfaction.Callback {
    public final RewardConfirmActivity activity;

    public RateSatisfactionCallback(RewardConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpRW12RateSatisfaction.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();

        if (response.isSuccess()) {

            MessageDialog dialog = new MessageDialog(1, activity.getString(R.string.txt_done));
            dialog.buttonListener = new DialogDismissClickListener(dialog, activity, 1);
            dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.ok));

        } else {
            activity.showResultToast(response, serviceResult);
        }
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        // No response object exists on a transport failure, so null is passed and only the
        // RvpAPIResult describes what went wrong.
        activity.showResultToast(null, result);
    }
}
