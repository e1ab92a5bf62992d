/*
 * Handles the RW06 redeem response on the reward confirmation screen. On success it deducts the
 * points the server reports as used from the cached UserSession score and saves the profile, then
 * shows a success dialog whose RedeemConfirmClickListener in mode 1 closes the screen with
 * RESULT_OK. Unsuccessful responses and transport failures show a toast; every path first removes
 * the loading panel.
 */
package app.reward.callbacks;

import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity;
import app.cyrolor.com.services.RvpRW06RequestRedeem;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.Map;
import java.util.Objects;

import app.cyrolor.com.R;
import app.dialog.MessageDialog;
import session.UserSession;

/**
 * [RW06] ขอแลกของรางวัล
 */
public final class RedeemRequestCallback extends RvpRW06RequestRedeem.Callback {
    public final RewardConfirmActivity activity;

    public RedeemRequestCallback(RewardConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpRW06RequestRedeem.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();

        if (response.isSuccess()) {
            if (response.getData() != null) {
                if (response.getData().getUsedPoints() != null) {
                    double usedPoints = response.getData().getUsedPoints().doubleValue();

                    UserSession session = UserSession.Companion.getInstance();
                    // Example: a cached score of 500.0 and usedPoints of 120 store 380.0 under the
                    // "score" key; when getUsedPoints is null no deduction is made and the success
                    // dialog still shows.
                    Double score = UserSession.Companion.getInstance().getScore() - usedPoints;
                    Map<String, Object> data = session.data;
                    Objects.requireNonNull(data);
                    data.put("score", score);
                    session.saveProfile(session.data);
                }
            }

            MessageDialog dialog = new MessageDialog(1, "ยื่นขอแลกของรางวัลสำเร็จ");
            dialog.buttonListener = new RedeemConfirmClickListener(dialog, activity, 1);
            dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.ok));

        } else {
            activity.showResultToast(response, serviceResult);
        }
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultToast(null, result);
    }
}
