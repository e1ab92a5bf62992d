/*
 * Shared, mutable theme colour; Color.rgb makes it fully opaque.
 */
package config;

import android.graphics.Color;

/** The image picker's look: the colour its views are themed with. */
public final class PickerConfig {
    public static int themeColor = Color.rgb(0x1E, 0x88, 0xE5);

    private PickerConfig() {
    }
}
