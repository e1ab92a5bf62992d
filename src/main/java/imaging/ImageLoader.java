/*
 * Every public method ends in loadInto(Object, ImageView, int). loadImage and displayImage are
 * other names for it, and the two-argument forms pass 0 as the placeholder.
 */
package imaging;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/** Loads an image (URL, path or Uri) into an ImageView through Glide. */
public class ImageLoader {

    /** @param placeholderRes shown while loading and when the load fails; 0 for none */
    public static void loadInto(Object source, ImageView view, int placeholderRes) {
        // Glide.with(view) ties the request to the lifecycle of the view's host. A new load into
        // the same view replaces any earlier one still running.
        RequestBuilder<Drawable> request = Glide.with(view).load(source);
        // One resource id serves as both the loading placeholder and the error drawable.
        if (placeholderRes != 0) request = request.placeholder(placeholderRes).error(placeholderRes);
        request.into(view);
    }

    public static void loadInto(Object source, ImageView view) {
        loadInto(source, view, 0);
    }

    public static void loadImage(Object source, ImageView view, int placeholderRes) {
        loadInto(source, view, placeholderRes);
    }

    public static void loadImage(Object source, ImageView view) {
        loadInto(source, view, 0);
    }

    public static void displayImage(Object source, ImageView view, int placeholderRes) {
        loadInto(source, view, placeholderRes);
    }
}
