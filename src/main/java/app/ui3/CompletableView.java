/*
 * Abstract BaseLayout that adds one hook, getCompleteView, for subclasses to return a View.
 */
package app.ui3;

import android.content.Context;
import android.view.View;

public abstract class CompletableView extends BaseLayout {
    public CompletableView(Context context) {
        super(context);
    }

    public abstract View getCompleteView();
}
