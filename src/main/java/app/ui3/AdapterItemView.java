/*
 * Abstract list cell for one ImageItem, built on BaseLayout's inflation. Subclasses supply the
 * thumbnail and check-box views, the checked state and the binding of item data. The adapter and
 * position fields are set by the caller through the setters, so a cell can refer back to the
 * adapter and position it is bound to.
 */
package app.ui3;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import media.ImageItem;
import options.ItemOptions;
import style.ItemStyle;

public abstract class AdapterItemView extends BaseLayout {
    public RecyclerView.Adapter adapter;
    public int position;

    public abstract void setChecked(ImageItem item, boolean ischecked);

    public abstract void setStyle(int mute);

    public abstract View getThumbnailView();

    public abstract View getCheckBoxView();

    public abstract void bindItem(ImageItem data, ItemStyle style, ItemOptions options);

    public AdapterItemView(Context context) {
        super(context);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getPosition() {
        return position;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
