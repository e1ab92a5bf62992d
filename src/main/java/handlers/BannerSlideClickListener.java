/*
 * Opens the link of the tapped banner slide.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.data.RvpAppInfo;
import ss.com.bannerslider.event.OnSlideClickListener;

/** A tap on a slide of the home screen's banner (kind 4): opens the banner's content link, if it has one. */
public final class BannerSlideClickListener implements OnSlideClickListener {
    public final int kind;
    public final MainActivity activity;

    public BannerSlideClickListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onSlideClick(int position) {
        // Reads the banner list from the shared app info at tap time, so it follows the latest
        // loaded list.
        ArrayList<RvpAppInfo.Banner> banners = RvpAppInfo.Companion.instance().getBanner();
        // A missing list or an out-of-range position ignores the tap.
        if (banners == null || position < 0 || position >= banners.size()) return;
        String url = banners.get(position).getContentUrl();
        // A null or empty link opens nothing.
        if (url != null && !url.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
