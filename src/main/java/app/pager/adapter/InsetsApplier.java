/*
 * Window-insets listener for a ViewPager. It first applies the insets to the pager itself and
 * returns at once if they are consumed. Otherwise it sends the same insets to each child page and
 * keeps, for each side, the smallest inset any child left. It then returns the insets with those
 * sides, so a side counts as consumed if any single child consumed it.
 */
package app.pager.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public final class InsetsApplier implements OnApplyWindowInsetsListener {
	public final ViewPager viewPager;
	/**
	 * One Rect is reused across calls to hold the running minimum; it carries only values from the
	 * current call.
	 */
	public final Rect tempRect;

	public InsetsApplier(ViewPager viewPager) {
		this.viewPager = viewPager;
		tempRect = new Rect();
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
		if (applied.isConsumed()) {
			return applied;
		} else {
			Rect dest = tempRect;
			dest.left = applied.getSystemWindowInsetLeft();
			dest.top = applied.getSystemWindowInsetTop();
			dest.right = applied.getSystemWindowInsetRight();
			dest.bottom = applied.getSystemWindowInsetBottom();
			int i = 0;
			int count = viewPager.getChildCount();
			while (i < count) {
				View child = viewPager.getChildAt(i);
				// Each child receives the pager's insets, not insets already reduced by earlier
				// children.
				WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(child, applied);
				// Worked example: the pager has top inset 24, one child leaves 24 and another
				// leaves 0, so the returned top inset is 0.
				dest.left = Math.min(childInsets.getSystemWindowInsetLeft(), dest.left);
				dest.top = Math.min(childInsets.getSystemWindowInsetTop(), dest.top);
				dest.right = Math.min(childInsets.getSystemWindowInsetRight(), dest.right);
				dest.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), dest.bottom);
				++i;
			}

			return applied.replaceSystemWindowInsets(dest.left, dest.top, dest.right, dest.bottom);
		}
	}
}
