/*
 * Fills the reward campaign list from the RW03 response. On success with data it replaces
 * activity.campaigns and, when that list has entries, shows the recycler view, builds a
 * CampaignAdapter over it and hides the empty-list hint. Unsuccessful responses show a toast; a
 * transport failure only removes the loading panel.
 */
package app.reward.callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Pinto.Reward.RewardListActivity;
import app.cyrolor.com.services.RvpRW03ListCampaign;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.cyrolor.com.R;

/**
 * [RW03] รายการแคมแปญรางวัล
 */
public final class RewardListCallback extends RvpRW03ListCampaign.Callback {
    public final RewardListActivity activity;

    public RewardListCallback(RewardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpRW03ListCampaign.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();

        if (response.isSuccess() && response.getData() != null) {

            if (response.getData() != null) {
                activity.campaigns = response.getData();
            }

            // An empty list leaves the recycler view, adapter and hint untouched.
            if (activity.campaigns.size() > 0) {
                activity.getRecyclerView().setVisibility(View.VISIBLE);

                // A new adapter is built on each non-empty response rather than notifying an
                // existing one.
                activity.adapter = activity.new CampaignAdapter(activity, activity.campaigns);
                activity.getRecyclerView().setAdapter(activity.adapter);

                activity.findViewById(R.id.textHintLabel).setVisibility(View.GONE);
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
