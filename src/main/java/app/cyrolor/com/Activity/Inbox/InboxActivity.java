/*
 * Shows inbox notifications as a vertical list with dividers. onCreate binds the list view and
 * attaches an InboxAdapter that reads the activity's notifications field directly. It then shows
 * the loading panel and starts the inbox service call with a callback that receives this activity.
 * The adapter keeps no copy of the data, so any change to notifications needs a matching adapter
 * notify call before the list redraws.
 */
package app.cyrolor.com.Activity.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.cyrolor.com.services.RvpIB01GetInboxList;

import app.baseui.BaseActivity;

import id.Assertions;

import inbox.InboxListCallback;

import java.util.ArrayList;

import app.cyrolor.com.R;

public final class InboxActivity extends BaseActivity {
    public RecyclerView recyclerView;

    /**
     * Shared by the activity and its adapter. It starts empty, so the list shows no rows until
     * something fills it.
     */
    public ArrayList<RvpIB01GetInboxList.Notification> notifications = new ArrayList<>();

    /**
     * Every count and bind goes straight to the outer notifications list, so the adapter never
     * holds stale data of its own.
     */
    public final class InboxAdapter extends RecyclerView.Adapter {
        public InboxAdapter() {
        }

        @Override
        public int getItemCount() {
            return InboxActivity.this.notifications.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder b0Var, int i10) {
            ViewHolder viewHolder = (ViewHolder) b0Var;
            // Position comes from RecyclerView and must stay below getItemCount(), so the list must not
            // shrink between a notify call and binding.
            RvpIB01GetInboxList.Notification notification = InboxActivity.this.notifications.get(i10);
            Assertions.checkExpressionNotNull("notifications[position]", notification);
            RvpIB01GetInboxList.Notification notification2 = notification;
            // A row shows only the send date and the message. Both text views were looked up once
            // in ViewHolder, so binding does no view searches.
            viewHolder.dateText.setText(notification2.getSendDate());
            viewHolder.detailText.setText(notification2.getMessage());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i10) {
            Assertions.checkParameterNotNull("parent", recyclerView);
            // attachToRoot is false because RecyclerView adds the row itself. The parent is still
            // passed so the row's layout params are built for the list.
            View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.rowitem_inbox_list, recyclerView, false);
            Assertions.checkExpressionNotNull("from(context).inflate(R.\u2026nbox_list, parent, false)", inflate);
            return new ViewHolder(inflate);
        }

        /**
         * Caches the two text views of one row so that repeated binds reuse them.
         */
        public final class ViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText;
            public TextView detailText;

            public ViewHolder(View view) {
                super(view);
                View findViewById = view.findViewById(R.id.dateTextView);
                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.dateTextView)", findViewById);
                this.dateText = (TextView) findViewById;
                View findViewById2 = view.findViewById(R.id.detailTextView);
                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.detailTextView)", findViewById2);
                this.detailText = (TextView) findViewById2;
            }
        }
    }

    /**
     * Throws through Assertions if onCreate has not yet set the field. The trailing throw null
     * gives Java the return-or-throw ending every path needs.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Assertions.throwUninitialized("recyclerView");
        throw null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_inbox);
        View findViewById = findViewById(R.id.textHintLabel);
        Assertions.checkExpressionNotNull("findViewById(R.id.textHintLabel)", findViewById);
        TextView textView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.dataListView);
        Assertions.checkExpressionNotNull("findViewById(R.id.dataListView)", findViewById2);
        this.recyclerView = (RecyclerView) findViewById2;
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Turning nested scrolling off keeps the list from passing its scroll to an enclosing
        // scrolling parent.
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getRecyclerView().getContext(), DividerItemDecoration.VERTICAL));
        getRecyclerView().setAdapter(new InboxAdapter());
        // The panel goes up before the request starts, so it covers the wait for the reply.
        showLoadingPanel();
        new RvpIB01GetInboxList().call(new InboxListCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
