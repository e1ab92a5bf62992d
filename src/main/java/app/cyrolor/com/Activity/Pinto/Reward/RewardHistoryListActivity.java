/*
 * Lists the current user's redeemed rewards. onCreate sets up a RecyclerView whose RedeemsAdapter
 * reads resDataRW09. onResume sends RvpRW09ListRedeem for the user each time the screen returns
 * and passes the response to RedeemHistoryCallback. Each row reuses the reward row layout, shows
 * the status and date, and sends clicks to ClickDispatcher with the row's data object as its tag.
 */
package app.cyrolor.com.Activity.Pinto.Reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.data.RvpRedeem;
import app.cyrolor.com.services.RvpRW09ListRedeem;
import app.baseui.BaseActivity;
import app.boot.callbacks.ClickDispatcher;
import app.reward.callbacks.RedeemHistoryCallback;
import id.Assertions;
import dates.DateFormatter;
import app.geo.ImageUtil;
import java.util.ArrayList;
import numbers.NumberFormatter;
import app.cyrolor.com.R;

public final class RewardHistoryListActivity extends BaseActivity {

    public RecyclerView recyclerView;

    
    /**
     * RedeemsAdapter reads this list on every count and bind, so it must be non-null before rows
     * are laid out; onCreate creates it empty.
     */
    public ArrayList<RvpRW09ListRedeem.RedeemsData> resDataRW09;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reward_history_list);

        View view = findViewById(R.id.dataListView);
        Assertions.checkNotNullExpression("findViewById(R.id.dataListView)", view);
        recyclerView = (RecyclerView) view;
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().setAdapter(new RedeemsAdapter());

        resDataRW09 = new ArrayList();

    }


    @Override
    public final void onResume() {
        super.onResume();
        // The list is requested again on every resume and is not loaded once in onCreate. The
        // request asks for the user's redeems filtered to active ones and ordered by campaignId in
        // descending order.
        showLoadingPanel();

        RvpRW09ListRedeem redeem = new RvpRW09ListRedeem();
        redeem.getRequest().getData().setRedeemerId(RvpAppInfo.Companion.instance().getUserId());
        redeem.getRequest().getData().setOrderBy("campaignId");
        redeem.getRequest().getData().setDescend(true);
        redeem.getRequest().getData().setShowOnlyActive(true);
        redeem.call(new RedeemHistoryCallback(this));
    }


    public final class RedeemsAdapter extends RecyclerView.Adapter<RedeemsAdapter.RedeemViewHolder> {


        public RedeemsAdapter() {
            super();
        }


        @Override
        public final int getItemCount() {
            // The row count is the current size of resDataRW09, read from the activity at each
            // call.
            return resDataRW09.size();
        }

        @Override
        public final RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Assertions.checkNotNullParameter("parent", parent);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_reward_list, parent, false);
            Assertions.checkNotNullExpression("view", view);
            return new RedeemViewHolder(view);
        }


        @Override
        public final void onBindViewHolder(RedeemViewHolder holder, int position) {
            // The row's tag carries the whole RedeemsData, which the click handler can read from
            // the view.
            RvpRW09ListRedeem.RedeemsData data = (RvpRW09ListRedeem.RedeemsData) resDataRW09.get(position);
            Assertions.checkNotNullExpression("resDataRW09[position]", data);
            RvpRW09ListRedeem.RedeemsData data2 = data;
            holder.itemView.setTag(data2);

            ImageUtil.ImageUtilHolder.get();
            ImageUtil.loadImage(data2.getCampaignImageNo(), holder.imageView);
            holder.nameView.setText(data2.getCampaignName());
            holder.pointView.setText(NumberFormatter.format(data2.getPoint(), 0));
            holder.statusView.setText(RvpRedeem.Companion.genStatus(data2.getStatus()));
            holder.statusView.setTextColor(RvpRedeem.Companion.genColor(data2.getStatus()));
            // The creation time is formatted in Thai locale as day, short month and two-digit
            // year.
            holder.dateView.setText(DateFormatter.format("d MMM yy", "th", data2.getCreateTime()));

        }


        public final class RedeemViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public TextView nameView;
            public TextView pointView;


            public TextView statusView;
            public TextView dateView;

            /**
             * Both list screens inflate rowitem_reward_list. This holder forces the status and
             * date visible and hides the description view that campaign rows fill.
             */
            public RedeemViewHolder(View view) {
                super(view);

                View viewById = itemView.findViewById(R.id.rewardImageView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardImageView)", viewById);
                imageView = (ImageView) viewById;
                View viewById2 = itemView.findViewById(R.id.rewardNameTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardNameTextView)", viewById2);
                nameView = (TextView) viewById2;
                View viewById3 = itemView.findViewById(R.id.rewardStatusTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardStatusTextView)", viewById3);
                statusView = (TextView) viewById3;
                View viewById4 = itemView.findViewById(R.id.rewardDateTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardDateTextView)", viewById4);
                dateView = (TextView) viewById4;
                View viewById5 = itemView.findViewById(R.id.rewardPointTextView);
                Assertions.checkNotNullExpression("itemView.findViewById(R.id.rewardPointTextView)", viewById5);
                pointView = (TextView) viewById5;
                itemView.findViewById(R.id.rewardStatusView).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.rewardDetailTextView).setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);

                // Each row's click goes to ClickDispatcher with code 11 and this activity.
                itemView.setOnClickListener(new ClickDispatcher(11, RewardHistoryListActivity.this));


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
