/*
 * Feeds a fixed list of prebuilt views to a ViewPager. Each page is the card view itself, added
 * when the pager asks for it and removed when the pager drops it.
 */
package app.cyrolor.com.UI.FloatingImage;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** Pages through ready-made card views, one per page. */
public final class CardPagerAdapter extends PagerAdapter {
    public final ArrayList<View> cards;

    public CardPagerAdapter(ArrayList<View> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View card = cards.get(position);
        // A view can have only one parent, so a card can be added again only after destroyItem has
        // removed it.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
