/*
 * Shows a list of history entries fetched by a RvpPF04ProfileHistory request, one row per entry
 * with its log date and time plus its OS and build version. onCreate sets up the RecyclerView with
 * a HistoryAdapter that reads the `histories` field directly, shows the loading panel, then starts
 * the request with a HistoryCallback that is given this activity. The list starts empty, so rows
 * appear only after `histories` is filled and the adapter is told the data changed.
 */
package app.cyrolor.com.Activity.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.cyrolor.com.services.RvpPF04ProfileHistory;

import app.baseui.BaseActivity;

import dates.DateFormatter;

import id.Assertions;

import java.util.ArrayList;
import java.util.Calendar;

import app.cyrolor.com.R;

import app.profile.callbacks.HistoryCallback;

public final class ProfileHistoryActivity extends BaseActivity {

    /**
     * The adapter reads this list on every count and bind instead of keeping its own copy, so new
     * entries appear once the adapter is notified. Until then it is empty and the list shows no
     * rows.
     */
    public ArrayList<RvpPF04ProfileHistory.History> histories = new ArrayList<>();

    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_history);

        View findViewById = findViewById(R.id.textHintLabel);
        Assertions.checkNotNullValue("findViewById(R.id.textHintLabel)", findViewById);
        TextView textHintLabel = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.dataListView);
        Assertions.checkNotNullValue("findViewById(R.id.dataListView)", findViewById2);

        recyclerView = (RecyclerView) findViewById2;
        getRecyclerView().setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getRecyclerView().getContext(), DividerItemDecoration.VERTICAL));
        // The adapter is attached before the request starts, so the list is valid but empty while
        // the call is in flight.
        getRecyclerView().setAdapter(new HistoryAdapter());

        // Nothing in this class removes the panel, so hiding it is left to the callback path.
        showLoadingPanel();

        final RvpPF04ProfileHistory rvpPF04ProfileHistory = new RvpPF04ProfileHistory();

        // The callback receives this activity, which is the only link the shown code gives it to
        // `histories`, the adapter and the loading panel.
        rvpPF04ProfileHistory.call(new HistoryCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public final int getItemCount() {
            return histories.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Assertions.checkNotNullParameter("parent", viewGroup);
            View inflate = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.rowitem_profile_history_list, viewGroup, false);
            Assertions.checkNotNullValue("view", inflate);
            return new HistoryViewHolder(inflate);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;

            RvpPF04ProfileHistory.History history = histories.get(position);
            Assertions.checkNotNullValue("historys[position]", history);

            // A null log time is passed to both format calls as null, so how such a row reads
            // depends on DateFormatter.
            Calendar logDateTime = history.getLogDateTime();
            // The row reads as the Thai date label, the date such as "04 March 2024", a dash, the
            // 24-hour time such as "14:05", and a closing Thai time unit.
            String stringBuilder = "วันที่ " +
                    DateFormatter.formatDate(logDateTime != null ? logDateTime.getTime() : null, "dd MMMM yyyy") +
                    " - " +
                    DateFormatter.formatDate(logDateTime != null ? logDateTime.getTime() : null, "HH:mm") +
                    " น.";

            historyViewHolder.dateText.setText(stringBuilder);

            // Two spaces separate the OS from the bracketed build, e.g. "Android" and "14" give
            // "Android  (14)". A null value prints as "null" here.
            String format = String.format(
                    "%s%s(%s)",
                    history.getOs(), "  ", history.getBuildVersion()
            );
            Assertions.checkNotNullValue("format(format, *args)", format);
            historyViewHolder.detailText.setText(format);
        }

        public final class HistoryViewHolder extends RecyclerView.ViewHolder {

            public TextView dateText;

            public TextView detailText;

            public HistoryViewHolder(View view) {
                super(view);
                View findViewById = view.findViewById(R.id.dateTextView);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.dateTextView)", findViewById);
                this.dateText = (TextView) findViewById;
                View findViewById2 = view.findViewById(R.id.detailTextView);
                Assertions.checkNotNullValue("itemView.findViewById(R.id.detailTextView)", findViewById2);
                this.detailText = (TextView) findViewById2;
            }
        }
    }

    /**
     * Any access before onCreate has assigned the field fails through throwUninitialized. The
     * trailing `throw null` only satisfies the compiler's need for a return or throw.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) return recyclerView;

        Assertions.throwUninitialized("recyclerView");
        throw null;
    }
}
