/*
 * Loads one reward campaign (RW02) into RewardActivity. On success it stores the data in
 * activity.redeem, only then inflates activity_reward and looks up the image view and four text
 * views into the activity's fields, and finally calls bindRedeem, so binding runs after both the
 * data and the views exist. On a transport failure it removes the loading panel without a toast.
 */
package app.reward.callbacks;

import android.widget.ImageView;
import android.widget.TextView;

import app.cyrolor.com.Activity.Pinto.Reward.RewardActivity;
import app.cyrolor.com.services.RvpRW02GetCampaign;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.cyrolor.com.R;

/**
 * [RW02] ดูรายละเอียดแคมเปญรางวัล
 */
public final class RewardCampaignCallback extends RvpRW02GetCampaign.Callback {
    public final RewardActivity activity;

    public RewardCampaignCallback(RewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpRW02GetCampaign.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();

        if (response.isSuccess()) {
            activity.redeem = response.getData();

            activity.setContentView(R.layout.activity_reward);
            activity.imageView = (ImageView) activity.findViewById(R.id.imageView);
            activity.nameTextView = (TextView) activity.findViewById(R.id.nameTextView);
            activity.descriptionTextView = (TextView) activity.findViewById(R.id.descriptionTextView);
            activity.pointTextView = (TextView) activity.findViewById(R.id.pointTextView);
            activity.dateTextView = (TextView) activity.findViewById(R.id.dateTextView);

            activity.bindRedeem();
        } else {
            // An unsuccessful response leaves the content view as it was, because setContentView
            // runs only on success.
            activity.showResultToast(response, serviceResult);
        }
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
    }
}
