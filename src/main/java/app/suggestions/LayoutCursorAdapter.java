/*
 * Abstract cursor adapter that stores one layout id in both layoutId and resourceId, and fetches
 * the LayoutInflater from the given context at construction.
 */
package app.suggestions;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class LayoutCursorAdapter extends BaseCursorAdapter {
    public int layoutId;
    public int resourceId;
    public LayoutInflater layoutInflater;

    @Deprecated
    public LayoutCursorAdapter(Context context, int layout) {
        super(context);
        layoutId = layout;
        resourceId = layout;
        layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

}
