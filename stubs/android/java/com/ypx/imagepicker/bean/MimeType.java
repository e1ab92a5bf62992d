// Stand-in for YImagePicker's MimeType (library not served): the media kinds a pick may offer.
package com.ypx.imagepicker.bean;

public enum MimeType {
    PNG("image/png"), JPEG("image/jpeg"), MPEG("video/mpeg"), MP4("video/mp4");

    public final String type;

    MimeType(String type) {
        this.type = type;
    }
}
