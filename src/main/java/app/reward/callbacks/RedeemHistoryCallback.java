/*
 * Fills the redeem history list from the RW09 response. On success with data, it replaces
 * activity.resDataRW09, shows the empty-list hint only when that list is empty, and tells the
 * existing adapter to redraw; it never creates an adapter. A transport failure only removes the
 * loading panel, with no toast.
 */
package app.reward.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.Activity.Pinto.Reward.RewardHistoryListActivity;
import app.cyrolor.com.services.RvpRW09ListRedeem;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.ArrayList;

import app.cyrolor.com.R;

/**
 * [RW09] รายการแลกของรางวัล
 */
public final class RedeemHistoryCallback extends RvpRW09ListRedeem.Callback {
    public final RewardHistoryListActivity activity;

    public RedeemHistoryCallback(RewardHistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpRW09ListRedeem.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();

        if (response.isSuccess() && response.getData() != null) {
            activity.resDataRW09 = new ArrayList<>();

            if (response.getData() != null) {
                // A null redeems list becomes an empty list, so the size check below never sees
                // null and the hint is shown.
                activity.resDataRW09 = response.getData().getRedeems() != null ? response.getData().getRedeems() : new ArrayList<>();
            }

            activity.findViewById(R.id.textHintLabel).setVisibility(activity.resDataRW09.size() == 0 ? View.VISIBLE : View.GONE);
            RecyclerView.Adapter rv = activity.getRecyclerView().getAdapter();
            if (rv != null) {
                rv.notifyDataSetChanged();
            }
        } else {
            activity.showResultToast(response, serviceResult);
        }
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
    }
}
