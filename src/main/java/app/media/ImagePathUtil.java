/*
 * Shows a Toast notice chosen as long or short, and checks whether text is null or empty.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short notices as a Toast, and the empty-text check used before sending an image. */
public final class ImagePathUtil {
    private ImagePathUtil() {
    }

    /** duration is Toast.LENGTH_LONG (1) for a long notice; other values give a short one. */
    public static void showMessage(int duration, Context context, String message) {
        Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes its arguments straight to showMessage, in the same order.
     */
    public static void showToast(int duration, Context context, String message) {
        showMessage(duration, context, message);
    }

    public static boolean isEmpty(String text) {
        // TextUtils.isEmpty is true for both null and "", so callers need no separate null check.
        return TextUtils.isEmpty(text);
    }
}
