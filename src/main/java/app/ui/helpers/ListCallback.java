/*
 * Image picker list-change callback; for each list it receives it reads the gallery's video flag
 * and returns without using the list.
 */
package app.ui.helpers;

import app.cyrolor.com.UI.ImageGalleryListView;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListCallback implements com.ypx.imagepicker.data.ListChangeListener, Serializable {

    @Override
    public final void onItems(ArrayList arrayList) {
        boolean videoEnabled = ImageGalleryListView.Companion.getShowMp4();
    }
}
