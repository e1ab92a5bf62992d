// Stand-in for YImagePicker's preview screen (library not served): shows the tapped item in the system viewer.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ypx.imagepicker.data.ListChangeListener;
import com.ypx.imagepicker.presenter.PickerPresenter;

import java.util.ArrayList;

import media.ImageItem;

public final class ImagePreview {
    private ImagePreview() {
    }

    public static void preview(Activity activity, PickerPresenter presenter, ArrayList<String> paths,
                               ArrayList<ImageItem> items, int position, ListChangeListener listener) {
        if (activity == null || position < 0 || position >= paths.size()) return;
        String path = paths.get(position);
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        String type = position < items.size() ? items.get(position).mimeType : null;
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "image/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
