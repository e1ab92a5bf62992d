/*
 * Shows active reward campaigns and the user's point balance, with a way to open the redemption
 * history. onCreate sets up the RecyclerView and sends RvpRW03ListCampaign once, passing the
 * response to RewardListCallback. onResume refreshes the point text from UserSession on every
 * return to the screen. CampaignAdapter binds each campaign's image, name, description and points,
 * and tags each row with its campaign id for clicks sent through ClickDispatcher.
 */
package app.cyrolor.com.Activity.Pinto.Reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.services.RvpRW03ListCampaign;
import app.baseui.BaseActivity;
import app.reward.callbacks.RewardListCallback;
import id.Assertions;
import app.command.callbacks.ClickDispatcher;
import guard.ClickGuard;
import app.geo.ImageUtil;
import java.util.ArrayList;
import numbers.NumberFormatter;
import app.cyrolor.com.R;
import session.UserSession;

public final class RewardListActivity extends BaseActivity {
    /**
     * Created empty in onCreate. CampaignAdapter keeps its own reference to whichever list it is
     * given at construction.
     */
    public ArrayList<RvpRW03ListCampaign.ResponseData> campaigns;
    public CampaignAdapter adapter;
    
    public RecyclerView recyclerView;
    public TextView rewardScoreView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reward_list);
        
        View view = findViewById(R.id.dataListView);
        Assertions.checkNotNullExpression("findViewById(R.id.dataListView)", view);
        recyclerView = (RecyclerView) view;
        // Only the animator and layout manager are set here; onCreate attaches no adapter.
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setNestedScrollingEnabled(false);
        View view2 = findViewById(R.id.rewardScoreTextView);
        Assertions.checkNotNullExpression("findViewById(R.id.rewardScoreTextView)", view2);
        rewardScoreView = (TextView) view2;
        campaigns = new ArrayList();
        // Campaigns are fetched only here, so they load once per activity instance, while the
        // points refresh on every resume.
        showLoadingPanel();

        RvpRW03ListCampaign campaign = new RvpRW03ListCampaign();
        campaign.getRequest().getData().setOrderBy("campaignId");
        campaign.getRequest().getData().setDescend(true);
        campaign.getRequest().getData().setShowOnlyActive(true);
        campaign.call(new RewardListCallback(this));

    }

    @Override
    public final void onResume() {
        super.onResume();

        // The point text is read from the session on each resume, so it changes when another
        // screen returns here.
        rewardScoreView.setText(UserSession.Companion.getInstance().getPointText());
    }
    
    /**
     * Opens the history screen after ClickGuard.guard receives the clicked view.
     */
    public final void onHistoryClicked(View view) {
        ClickGuard.guard(view);
        startActivity(new Intent(this, RewardHistoryListActivity.class));
    }

    public final class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {
        public ArrayList<RvpRW03ListCampaign.ResponseData> campaigns;

        @Override
        public final int getItemCount() {
            // The row count is the size of the list passed to the constructor, not the activity
            // field.
            return this.campaigns.size();
        }

        @Override
        public final CampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Assertions.checkNotNullParameter("parent", parent);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_reward_list, parent, false);
            Assertions.checkNotNullExpression("view", view);
            return new CampaignViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(CampaignViewHolder holder, int position) {
            RvpRW03ListCampaign.ResponseData data = (RvpRW03ListCampaign.ResponseData)this.campaigns.get(position);
            Assertions.checkNotNullExpression("resData[position]", data);
            RvpRW03ListCampaign.ResponseData data2 = data;
            // The tag is only the campaign id, while the history screen tags the whole item.
            holder.itemView.setTag(data2.getCampaignId());
            ImageUtil.ImageUtilHolder.get();
            ImageUtil.loadImage(data2.getCoverImgNo(), holder.imageView);
            holder.nameView.setText(data2.getName());
            holder.detailView.setText(data2.getDescription());
            holder.pointView.setText(NumberFormatter.format(data2.getPoint(), 0));
        }

        /**
         * The activity is checked for null but not stored; rows reach the activity through the
         * enclosing instance of the inner classes.
         */
        public CampaignAdapter(RewardListActivity activity, ArrayList campaigns) {
            super();
            Assertions.checkNotNullParameter("activity", activity);

            this.campaigns = campaigns;
        }

        public final class CampaignViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public TextView nameView;
            public TextView detailView;
            public TextView pointView;

            public CampaignViewHolder(View view) {
                super(view);

                View viewById = itemView.findViewById(R.id.rewardImageView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardImageView)", viewById);
                imageView = (ImageView) viewById;
                View viewById2 = itemView.findViewById(R.id.rewardNameTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardNameTextView)", viewById2);
                nameView = (TextView) viewById2;
                View viewById3 = itemView.findViewById(R.id.rewardDetailTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardDetailTextView)", viewById3);
                detailView = (TextView) viewById3;
                View viewById4 = itemView.findViewById(R.id.rewardPointTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardPointTextView)", viewById4);
                pointView = (TextView) viewById4;

                // Each row's click goes to ClickDispatcher with code 14 and this activity.
                itemView.setOnClickListener(new ClickDispatcher(14, RewardListActivity.this));
            }
        }
    }
    
    /**
     * Returns the bound RecyclerView, or calls throwUninitializedProperty before onCreate has
     * bound it.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Assertions.throwUninitializedProperty("recyclerView");
        throw null;
    }
}
