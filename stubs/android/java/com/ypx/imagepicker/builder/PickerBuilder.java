// Stand-in for YImagePicker's picker builder (library not served): picks through the system content chooser.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.SelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.PickerPresenter;

import java.util.ArrayList;
import java.util.Set;

import media.ImageItem;

public class PickerBuilder {
    public final SelectConfig config = new SelectConfig();

    public PickerBuilder(PickerPresenter presenter) {
    }

    public static ArrayList<ImageItem> toImageList(ArrayList<ImageItem> items) {
        return new ArrayList<>(items);
    }

    public PickerBuilder maxItem(int count) { config.setMaxCount(count); return this; }
    public PickerBuilder mimeType(Set<MimeType> types) { config.setMimeTypes(types); return this; }
    public PickerBuilder singleSelect() { config.multi = false; return this; }
    public PickerBuilder withSelected(ArrayList<ImageItem> items) {
        if (items != null) config.setLastImageList(new ArrayList<>(items));
        return this;
    }
    /**
     * These options return the builder unchanged, while the library uses them to switch on the
     * camera, preview, crop, compression and the other features they name; the system chooser this
     * stub opens offers none of them.
     */
    public PickerBuilder enableCamera(boolean enable) { return this; }
    public PickerBuilder previewEnabled(boolean enable) { return this; }
    public PickerBuilder freeStyleCropEnabled() { return this; }
    public PickerBuilder compressEnabled(boolean enable) { return this; }
    public PickerBuilder setCropEnabled(boolean enable) { return this; }
    public PickerBuilder rotateEnabled(boolean enable) { return this; }
    public PickerBuilder hideBottomControls(boolean hide) { return this; }
    public PickerBuilder previewVideos(boolean preview) { return this; }
    public PickerBuilder dragEnable(boolean enable) { return this; }
    public PickerBuilder videoMaxSecond(long millis) { return this; }
    public PickerBuilder columns(int count) { return this; }
    public PickerBuilder enableOrientation(boolean enable) { return this; }
    public PickerBuilder pickMode(int mode) { return this; }
    public PickerBuilder watermarkMode() { return this; }

    public void start(Activity activity, OnImagePickCompleteListener listener) {
        pick(activity, listener);
    }

    /** Opens the chooser; the listener gets the earlier selection followed by the new picks, up to the maximum. */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        if (activity == null) return;
        PickFragment fragment = new PickFragment();
        fragment.config = config;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "picker").commitAllowingStateLoss();
    }

    public static class PickFragment extends Fragment {
        SelectConfig config;
        OnImagePickCompleteListener listener;

        @Override
        public void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            if (config == null) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            ArrayList<String> types = new ArrayList<>();
            for (MimeType type : config.mimeTypes) types.add(type.type);
            if (!types.isEmpty()) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multi);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || listener == null) return;
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<ImageItem> items = new ArrayList<>(config.lastImageList);
            for (Uri uri : uris) {
                if (items.size() >= config.maxCount) break;
                ImageItem item = new ImageItem();
                item.path = uri.toString();
                item.setUriPath(uri.toString());
                item.mimeType = getActivity().getContentResolver().getType(uri);
                if (item.mimeType == null) item.mimeType = java.net.URLConnection.guessContentTypeFromName(uri.getPath());
                item.setVideo(item.mimeType != null && item.mimeType.startsWith("video/"));
                item.id = items.size() + 1;
                items.add(item);
            }
            listener.onImagePickComplete(items);
        }
    }
}
