/*
 * Static UI helpers used by click handlers. The double-tap guard and its many aliases disable a
 * view for a second. Other helpers hide the keyboard, scroll a ScrollView so a field sits at the
 * top, and recursively disable input widgets in a form.
 */
package guard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;

import app.ui.helpers.Requirable;

/**
 * Screen helpers shared by the click handlers: a double-tap guard, scrolling a form to a field,
 * and turning a form read-only.
 */
public final class ClickGuard {

    /** How long a tapped view stays disabled, so a second tap cannot start the action twice. */
    public static final long GUARD_MILLIS = 1000;

    private ClickGuard() {
    }

    /** Disables the tapped view for GUARD_MILLIS; a null view (a call from code) is ignored. */
    public static void guard(final View view) {
        // An already disabled view is left alone, so a second tap inside the window neither
        // restarts nor lengthens the delay.
        if (view == null || !view.isEnabled()) return;
        view.setEnabled(false);
        // The re-enable is posted on the view itself, so it runs on the UI thread after
        // GUARD_MILLIS.
        view.postDelayed(() -> view.setEnabled(true), GUARD_MILLIS);
    }

    /**
     * This alias and those after it forward to guard unchanged.
     */
    public static void check(View view) {
        guard(view);
    }

    public static void click(View view) {
        guard(view);
    }

    public static void onClicked(View view) {
        guard(view);
    }

    public static void onClick(View view) {
        guard(view);
    }

    public static void guardClick(View view) {
        guard(view);
    }

    public static void handle(View view) {
        guard(view);
    }

    public static void preventDoubleClick(View view) {
        guard(view);
    }

    public static void onViewClicked(View view) {
        guard(view);
    }

    /** Hides the soft keyboard shown for the window of the tapped view. */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Scrolls the form so that the given field (any descendant of the scroll view) is at the top. */
    public static void scrollTo(ScrollView scrollView, View view) {
        int top = 0;
        // Adds up the top offsets of the view and each parent up to the scroll view. For example,
        // a field at 40 inside a layout at 300 gives 340.
        for (View v = view; v != null && v != scrollView; ) {
            top += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        // If the view is not inside scrollView, the walk runs to the root and the sum may not
        // match a scroll position.
        scrollView.smoothScrollTo(0, top);
    }

    public static void scrollToView(ScrollView scrollView, View view) {
        scrollTo(scrollView, view);
    }

    public static void scrollToChild(ScrollView scrollView, View view) {
        scrollTo(scrollView, view);
    }

    /** Makes a shown form read-only: input widgets, edit boxes and check boxes stop taking input. */
    public static void restView(View view) {
        setReadOnly(view, false);
    }

    private static void setReadOnly(View view, boolean insideInput) {
        if (view == null) return;
        // Once inside a Requirable, the flag stays true for every descendant.
        insideInput |= view instanceof Requirable;
        // Outside a Requirable, only edit boxes and compound buttons are disabled; other views
        // stay enabled.
        if (insideInput || view instanceof EditText || view instanceof CompoundButton) view.setEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setReadOnly(group.getChildAt(i), insideInput);
        }
    }
}
