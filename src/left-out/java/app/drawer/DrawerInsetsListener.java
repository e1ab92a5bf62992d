package app.drawer;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        DrawerLayout layout = (DrawerLayout) view;

        int top = insets.getSystemWindowInsetTop();
        // A zero top inset means nothing is drawn behind the status bar; with no background
        // either, the layout can skip onDraw entirely.
        boolean hasInset = top > 0;

        // Replace inset state
        layout.mLastInsets = insets;
        layout.mDrawStatusBarBackground = hasInset;

        // Prevent drawing if background not set & inset not applied
        layout.setWillNotDraw(hasInset || layout.getBackground() != null ? false : true);

        // Force full layout recalculation
        layout.requestLayout();

        // Consume the window insets.
        return insets.consumeSystemWindowInsets();
    }
}
