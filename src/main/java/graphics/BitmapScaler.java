/*
 * Static resizing helper that returns a new bitmap of the requested size.
 */
package graphics;

import android.graphics.Bitmap;

/** Resizes bitmaps before they are compressed and sent. */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /** Scales to exactly width x height (filtered); callers pick the size, so the ratio may change. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
