/*
 * Loads the RW08 redeem detail into the reward confirmation screen: the loading panel is removed
 * first, and on success the data is stored in activity.redeem, the same field
 * RedeemConfirmClickListener reads the campaign id from, and only then is initViews called.
 * Unsuccessful responses and failures show a toast instead.
 */
package app.reward.callbacks;

import app.cyrolor.com.Activity.Pinto.Reward.RewardConfirmActivity;
import app.cyrolor.com.services.RvpRW08GetRedeem;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * [RW08] ดูรายละเอียดการแลกของรางวัล
 */
public final class RedeemDetailCallback extends RvpRW08GetRedeem.Callback {
    public final RewardConfirmActivity activity;

    public RedeemDetailCallback(RewardConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpRW08GetRedeem.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();

        if (response.isSuccess()) {
            activity.redeem = response.getData();

            activity.initViews();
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
