/*
 * Abstract BaseLayout whose subclasses bind a FolderItem as a section or as an item with an
 * ItemStyle and report their item height.
 */
package app.ui3;

import android.content.Context;

import media.FolderItem;
import style.ItemStyle;

public abstract class SectionItemView extends BaseLayout {
    public abstract void bindSection(FolderItem data);

    public abstract void bindItem(FolderItem data, ItemStyle style);

    public abstract int getItemHeight();

    public SectionItemView(Context context) {
        super(context);
    }
}
