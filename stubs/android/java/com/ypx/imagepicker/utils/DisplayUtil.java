// Stand-in for YImagePicker's display helpers (library not served): dp conversion and view sizing.
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Sets the view's width, and its height as width times ratio. */
    public static void setViewSize(View view, int width, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) params = new ViewGroup.LayoutParams(width, (int) (width * ratio));
        params.width = width;
        params.height = (int) (width * ratio);
        view.setLayoutParams(params);
    }
}
