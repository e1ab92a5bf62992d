/*
 * Click listener tied to one image that moves the activity's currentPosition to that image's place
 * in pickedImages.
 */
package app.cyrolor.com.UI.FloatingImage;

import android.view.View;

import media.ImageItem;

/** A tapped card becomes the current one. */
public final class PageClickListener implements View.OnClickListener {
    public final AlohaActivity activity;
    public final ImageItem item;

    public PageClickListener(AlohaActivity activity, ImageItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // indexOf matches by equals; an item no longer in the list sets -1.
        activity.currentPosition = activity.pickedImages.indexOf(item);
    }
}
