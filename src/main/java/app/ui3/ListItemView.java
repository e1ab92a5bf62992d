/*
 * Abstract BaseLayout contract. Subclasses return three views for callers to attach clicks to,
 * bind a FolderItem, a title, a checked state and a list of ImageItem with options, and report
 * their own height through getViewHeight.
 */
package app.ui3;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import media.FolderItem;
import media.ImageItem;
import options.ItemOptions;

public abstract class ListItemView extends BaseLayout {
    public abstract View getCanClickToCompleteView();

    public abstract View getCanClickToIntentPreviewView();

    public abstract View getCanClickToToggleFolderListView();

    public abstract void setItem(FolderItem data);

    public abstract void setChecked(boolean ischecked);

    public abstract void setTitle(String text);

    public abstract void bindItems(ArrayList<ImageItem> items, ItemOptions options);

    public abstract int getViewHeight();

    public ListItemView(Context context) {
        super(context);
    }
}
