/*
 * Keeps a static list of weak references to activities, so they can be finished together without
 * the list keeping them alive. track appends, untrack removes one entry, and finishAll finishes
 * every live activity and then drops the list, which track recreates on its next call.
 */
package app.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class ActivityTracker {
    public static ArrayList<WeakReference<Activity>> activities = new ArrayList();

    public static void track(Activity activity) {
        WeakReference<Activity> weakRef = new WeakReference<Activity>(activity);
        if (activities == null) {
            activities = new ArrayList();
        }
        // There is no duplicate check: tracking the same activity twice adds two entries, and
        // untrack removes only the first.
        activities.add(weakRef);
    }

    public static void finishAll() {
        ArrayList<WeakReference<Activity>> arrayList = activities;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> weakRef = it.next();
            // Cleared references and activities that are already destroyed are skipped rather than
            // finished.
            if (weakRef.get() != null) {
                if (!weakRef.get().isDestroyed()) {
                    weakRef.get().finish();
                }
            }
        }
        activities.clear();
        activities = null;
    }

    public static void untrack(Activity activity) {
        ArrayList<WeakReference<Activity>> arrayList = activities;
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }
        WeakReference<Activity> found = null;
        for (WeakReference<Activity> weakRef : activities) {
            if (weakRef != null && weakRef.get() != null) {
                // Matching is by identity. Cleared references are passed over and stay in the list
                // until finishAll.
                if (weakRef.get() == activity) {
                    found = weakRef;
                    break;
                }
            }
        }
        if (found != null) {
            activities.remove(found);
        }
    }
}
