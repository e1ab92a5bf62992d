// Stand-in for YImagePicker's pick-complete listener (library not served).
package com.ypx.imagepicker.data;

import java.util.ArrayList;

import media.ImageItem;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
