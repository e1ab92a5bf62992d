/*
 * LinearLayout base for the picker's views. During construction it inflates the layout from
 * getLayoutId into itself and passes the result to bindView. It also offers helpers for screen
 * width in pixels, the theme color from PickerConfig, and dp-to-pixel conversion.
 */
package app.ui3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import config.PickerConfig;

public abstract class BaseLayout extends LinearLayout {
    public BaseLayout(Context context) {
        super(context);
        // getLayoutId and bindView run inside this constructor, before a subclass's own field
        // initializers and constructor body, so neither may rely on subclass fields set there.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because attachToRoot is true, inflate returns this layout itself, so bindView receives
        // this view as its parent argument.
        View view = inflater.inflate(getLayoutId(), this, true);
        bindView(view);
    }

    public abstract int getLayoutId();

    public abstract void bindView(View parent);

    /**
     * Reads the width in pixels from the default display's metrics.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public int getThemeColor() {
        return PickerConfig.themeColor;
    }

    /**
     * Multiplies by the display density and truncates; 80 dp at density 2.0 gives 160 px, and 10.5
     * dp at 1.5 gives 15.75, returned as 15.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            getContext().getResources().getDisplayMetrics()
        );
    }
}
