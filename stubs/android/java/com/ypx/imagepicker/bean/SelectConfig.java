// Stand-in for YImagePicker's select configuration (library not served): the called setters.
package com.ypx.imagepicker.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import media.ImageItem;

public class SelectConfig {
    public int maxCount = 9;
    public boolean multi;
    public Set<MimeType> mimeTypes = new HashSet<>();
    public ArrayList<ImageItem> lastImageList = new ArrayList<>();

    public void setMaxCount(int count) { maxCount = count; }
    public void enableMultiMode() { multi = true; }
    public void setMimeTypes(Set<MimeType> types) { mimeTypes = types; }
    public void setLastImageList(ArrayList<ImageItem> list) { lastImageList = list; }
    /**
     * From here down the setters have empty bodies, so the options they name are dropped instead
     * of being kept in the config as the library does.
     */
    public void showCamera() { }
    public void enablePreview() { }
    public void enableOriginal() { }
    public void setVideoSinglePick(boolean single) { }
    public void disableDefaultOriginal() { }
    public void enableMixedSelect() { }
    public void showImages() { }
    public void showVideos() { }
    public void setSinglePickAutoComplete(boolean auto) { }
    public void setMaxVideoDuration(long millis) { }
    public void setColumnCount(int count) { }
    public void enableGif() { }
    public void enableCameraVideo() { }
    public void enableSelectedCheck() { }
}
