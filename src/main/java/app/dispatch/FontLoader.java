/*
 * Loads a bundled font resource by id through ResourcesCompat.getFont. load and loadFont both
 * delegate to getFont, so any of the three returns the same Typeface for the same fontRes.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Loads a bundled font resource (R.font.*). */
public final class FontLoader {

    private FontLoader() {
    }

    public static Typeface getFont(Context context, int fontRes) {
        // ResourcesCompat.getFont loads the font on the calling thread and returns the resulting
        // Typeface.
        return ResourcesCompat.getFont(context, fontRes);
    }

    public static Typeface load(Context context, int fontRes) {
        return getFont(context, fontRes);
    }

    public static Typeface loadFont(Context context, int fontRes) {
        return getFont(context, fontRes);
    }

    /** Told when a font has been loaded. */
    public interface FontCallback {
        void onTypefaceReady(Typeface typeface);
    }
}
