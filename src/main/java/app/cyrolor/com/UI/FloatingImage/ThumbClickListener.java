/*
 * Click listener tied to one index that records it as the activity's pageIndex and turns the pager
 * to that page.
 */
package app.cyrolor.com.UI.FloatingImage;

import android.view.View;

/** A tapped control-bar button pages to the card with the same index, when there is one. */
public final class ThumbClickListener implements View.OnClickListener {
    public final AlohaActivity activity;
    public final int index;

    public ThumbClickListener(AlohaActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.pageIndex = index;
        // pageIndex is kept even when no card exists at that index yet.
        if (index < activity.cardViews.size()) activity.viewPager.setCurrentItem(index);
    }
}
