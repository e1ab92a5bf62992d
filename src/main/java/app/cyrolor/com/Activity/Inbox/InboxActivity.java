package app.cyrolor.com.Activity.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i_2;

import app.cyrolor.com.services.RvpIB01GetInboxList;

import app.baseui.BaseActivity;

import id.Assertions;

import inbox.InboxListCallback;

import java.util.ArrayList;

import res.maccmobileaccident.com.R;

public final class InboxActivity extends BaseActivity {
    public RecyclerView recyclerView;

    /**
     * The adapter reads this list directly at bind time, so replacing or filling it must be
     * followed by an adapter notify call, or rows stay stale.
     */
    public ArrayList<RvpIB01GetInboxList.Notification> notifications = new ArrayList<>();

    /**
     * Adapter over the activity's notifications list: one row per notification, showing send date
     * and message.
     */
    public final class InboxAdapter extends RecyclerView.e_2 {
        public InboxAdapter() {
        }

        @Override
        public int a() {
            // An empty list gives zero rows; the list itself is never null because the field is
            // initialised at declaration.
            return InboxActivity.this.notifications.size();
        }

        @Override
        public void e(RecyclerView.b0_2 b0Var, int i10) {
            ViewHolder viewHolder = (ViewHolder) b0Var;
            // Position comes from RecyclerView and must stay below a(), so the list must not
            // shrink between a notify call and binding.
            RvpIB01GetInboxList.Notification notification = InboxActivity.this.notifications.get(i10);
            Assertions.checkExpressionNotNull("notifications[position]", notification);
            RvpIB01GetInboxList.Notification notification2 = notification;
            viewHolder.dateText.setText(notification2.getSendDate());
            viewHolder.detailText.setText(notification2.getMessage());
        }

        @Override
        public RecyclerView.b0_2 f(RecyclerView recyclerView, int i10) {
            Assertions.checkParameterNotNull("parent", recyclerView);
            // Passing the parent with attachToRoot false keeps the row's layout params without
            // adding it to the parent; RecyclerView does the attaching itself.
            View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.rowitem_inbox_list, recyclerView, false);
            Assertions.checkExpressionNotNull("from(context).inflate(R.\u2026nbox_list, parent, false)", inflate);
            return new ViewHolder(inflate);
        }

        public final class ViewHolder extends RecyclerView.b0_2 {
            public TextView dateText;
            public TextView detailText;

            /**
             * Looks up both text views once per holder so binding does no view searches.
             */
            public ViewHolder(View view) {
                super(view);
                View findViewById = view.findViewById(R.ViewIds.dateTextView);
                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.dateTextView)", findViewById);
                this.dateText = (TextView) findViewById;
                View findViewById2 = view.findViewById(R.ViewIds.detailTextView);
                Assertions.checkExpressionNotNull("itemView.findViewById(R.id.detailTextView)", findViewById2);
                this.detailText = (TextView) findViewById2;
            }
        }
    }

    /**
     * Throws instead of returning null when called before onCreate has assigned the view.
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
        View findViewById = findViewById(R.ViewIds.textHintLabel);
        Assertions.checkExpressionNotNull("findViewById(R.id.textHintLabel)", findViewById);
        TextView textView = (TextView) findViewById;
        View findViewById2 = findViewById(R.ViewIds.dataListView);
        Assertions.checkExpressionNotNull("findViewById(R.id.dataListView)", findViewById2);
        this.recyclerView = (RecyclerView) findViewById2;
        getRecyclerView().setItemAnimator(new androidx.recyclerview.widget.c_2());
        // Orientation 1 is a vertical list.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(1));
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().g(new i_2(getRecyclerView().getContext()));
        // The adapter is attached before loading starts, so the list shows empty until the
        // callback fills notifications.
        getRecyclerView().setAdapter(new InboxAdapter());
        // The loading panel is left for the callback to remove when the inbox request finishes.
        showLoadingPanel();
        new RvpIB01GetInboxList().call(new InboxListCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
