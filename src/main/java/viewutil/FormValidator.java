/*
 * Depth-first walk that passes each view not marked GONE, group or leaf, to the listener.
 */
package viewutil;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a form and hands every shown view to the listener, which decides what is invalid.
 * Views that are GONE, and everything inside them, are skipped.
 */
public final class FormValidator {

    public interface InvalidFieldListener {
        void onInvalidField(View view);
    }

    private final InvalidFieldListener listener;

    public FormValidator(InvalidFieldListener listener) {
        this.listener = listener;
    }

    public void validate(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            // A group is handed over before its children, and INVISIBLE views are still handed
            // over; only GONE stops a branch.
            listener.onInvalidField(child);
            if (child instanceof ViewGroup) validate((ViewGroup) child);
        }
    }
}
