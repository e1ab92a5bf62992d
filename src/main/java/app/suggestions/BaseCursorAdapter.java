/*
 * A CursorAdapter created with no cursor, so it shows nothing until one is supplied.
 */
package app.suggestions;

import android.content.Context;

import androidx.cursoradapter.widget.CursorAdapter;

/** A CursorAdapter that starts with no cursor. */
public abstract class BaseCursorAdapter extends CursorAdapter {
    @SuppressWarnings("deprecation")
    public BaseCursorAdapter(Context context) {
        // This two-argument CursorAdapter constructor is deprecated, hence the suppression. The
        // null cursor leaves the adapter empty.
        super(context, null);
    }
}
