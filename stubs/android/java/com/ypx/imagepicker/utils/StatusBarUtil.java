// Stand-in for YImagePicker's status bar helper (library not served): colours the status bar.
package com.ypx.imagepicker.utils;

import android.app.Activity;
import android.view.View;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** Sets the status bar colour; darkText asks for dark icons on a light bar. */
    public static void setStatusBar(Activity activity, int color, boolean fullScreen, boolean darkText) {
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
