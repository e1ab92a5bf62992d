// Stand-in for YImagePicker's pick-result relay (library not served): hands a finished list to the waiting listener.
package com.ypx.imagepicker.data;

import java.util.ArrayList;

import media.ImageItem;

public final class ResultStore {
    public static OnImagePickCompleteListener listener;

    private ResultStore() {
    }

    public static void notifyResult(ArrayList<ImageItem> items) {
        OnImagePickCompleteListener current = listener;
        listener = null;
        if (current != null) current.onImagePickComplete(items);
    }
}
