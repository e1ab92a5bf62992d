/*
 * Handles taps in an ImageGalleryListView. Type 0 opens the image picker. Type 1 reads the tapped
 * image's location through ImageLocationReader and opens it in a map app as a geo URI. The tapped
 * view's tag selects the image from the gallery's picture list.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.Locale;

import app.cyrolor.com.UI.ImageGalleryListView;
import app.media.ImageLocationReader;

/** Gallery taps: type 0 opens the picker, type 1 shows where the tagged image was taken. */
public final class ItemClickListener implements View.OnClickListener {
    public final ImageGalleryListView view;
    public final int type;

    public ItemClickListener(ImageGalleryListView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            // Returns straight away, so a type 0 tap never reads a tag or a location.
            ImageGalleryListView.openPicker(view);
            return;
        }
        Activity activity = (Activity) v.getContext();
        // The view's tag must be an Integer index into getPicList; that entry's path names the
        // file whose location is read.
        String path = view.getPicList().get((Integer) v.getTag()).path;
        ImageLocationReader.Coordinates c = ImageLocationReader.readLocation(activity, Uri.fromFile(new File(path)));
        // With no location data, or with either coordinate missing, the tap does nothing.
        if (c == null || c.latitude == null || c.longitude == null) return;
        // Locale.US keeps the dot as the decimal separator, so 13.75 is not written as 13,75,
        // which would break the URI's comma-separated pair.
        String geo = String.format(Locale.US, "geo:%f,%f?q=%f,%f", c.latitude, c.longitude, c.latitude, c.longitude);
        try {
            // When no app can handle the geo intent, ActivityNotFoundException is ignored, so the
            // tap simply has no effect.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
