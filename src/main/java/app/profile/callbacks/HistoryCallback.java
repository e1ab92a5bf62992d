/*
 * Handles the profile history reply for ProfileHistoryActivity. On success it replaces the
 * activity's histories list with the reply's entries, refreshes the RecyclerView adapter, and
 * shows the hint label only when the list ends up empty. On failure, or on a reply that is not a
 * success, it shows a result toast instead. Both paths remove the loading panel first.
 */
package app.profile.callbacks;

import android.view.View;

import app.cyrolor.com.Activity.Profile.ProfileHistoryActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpPF04ProfileHistory;
import app.cyrolor.com.services.base.RvpAPIResult;

/** Fills the profile history list from the reply; the hint shows when there is no entry. */
public final class HistoryCallback extends RvpPF04ProfileHistory.Callback {

    public final ProfileHistoryActivity activity;

    public HistoryCallback(ProfileHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpPF04ProfileHistory.Response response, RvpAPIResult result) {
        // Removed before the success check, so the panel never stays up after any reply.
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultToast(response, result);
            return;
        }
        // Clearing before addAll replaces the list instead of appending, so reloading shows each
        // entry once.
        activity.histories.clear();
        activity.histories.addAll(response.getData().getHistory());
        // The whole list may have changed, so every row is refreshed.
        activity.getRecyclerView().getAdapter().notifyDataSetChanged();
        activity.findViewById(R.id.textHintLabel).setVisibility(activity.histories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        // A null response tells showResultToast that no parsed reply exists, leaving only the raw
        // result to report.
        activity.showResultToast(null, result);
    }
}
