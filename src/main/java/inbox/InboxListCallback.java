/*
 * The success path removes the loading panel and replaces the activity's notification list
 * wholesale. It then redraws the adapter, sets the hint and records the highest notiID. The
 * failure path only removes the panel and shows a toast.
 */
package inbox;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.cyrolor.com.Activity.Inbox.InboxActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpIB01GetInboxList;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * Fills the inbox list; the hint shows when there is nothing. Once shown, the newest message's id
 * is stored as seen ("inboxId" in RvpConfigMain), which clears the home screen's alert while the
 * profile's inboxId (its newest message) is no newer.
 */
public final class InboxListCallback extends RvpIB01GetInboxList.Callback {
    public final InboxActivity activity;

    public InboxListCallback(InboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RvpIB01GetInboxList.Response response, RvpAPIResult result) {
        activity.removeLoadingPanel();
        // An unsuccessful reply leaves the current list and the stored inboxId untouched.
        if (!response.isSuccess()) {
            activity.showResultToast(response, result);
            return;
        }
        // Missing data or a missing notification list ends in an empty list, which shows the hint
        // and stores 0.
        ArrayList<RvpIB01GetInboxList.Notification> list = response.getData() == null ? null : response.getData().getNotifications();
        // Clearing before adding makes each reply replace the previous contents rather than append
        // to them.
        activity.notifications.clear();
        if (list != null) activity.notifications.addAll(list);
        activity.getRecyclerView().getAdapter().notifyDataSetChanged();
        activity.findViewById(R.id.textHintLabel).setVisibility(activity.notifications.isEmpty() ? View.VISIBLE : View.GONE);
        int newest = 0;
        // The highest notiID is taken, not the first item's, so the server's order does not
        // matter. For example, ids 12, 40 and 7 store 40, and an empty list stores 0.
        for (RvpIB01GetInboxList.Notification n : activity.notifications) newest = Math.max(newest, n.getNotiID());
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        activity.getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE).edit().putInt("inboxId", newest).apply();
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultToast(null, result);
    }
}
