/*
 * A Serializable bean, so a whole item can travel in an Intent or Bundle. Most fields are public
 * and set directly. The accessors cover path, uriPath, imageURL, cropPath and the video flag, and
 * several of them are aliases of one another.
 */
package media;

import android.net.Uri;

import java.io.Serializable;

/** A picked, shot or downloaded image or video shown in the galleries and sent with a report. */
public class ImageItem implements Serializable {
    public int id;
    /** File path or content Uri string of the original. */
    public String path;
    public String mimeType;
    /** Number the server gave the image once uploaded. */
    public String imageNo;
    public String imageType;
    /** Where a server image can be fetched. */
    public String imageURL;
    public String displayName;
    public int position;
    /** Page of the PDF this image was drawn from; -1 when it is not a PDF page. */
    public int pdfPage = -1;
    /** The cropped copy's path when the picker cropped the image. */
    public String cropPath;
    /**
     * setUriPath and setUri both write this field; getUriPath, getUri and uri read it back.
     */
    private String uriPath;
    private boolean video;

    public void setPath(String path) {
        this.path = path;
    }

    public String getUriPath() {
        return uriPath;
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    public void setUri(String uriPath) {
        this.uriPath = uriPath;
    }

    /** The content Uri, or null when the item has none. */
    public Uri getUri() {
        // Null and empty text both give null, and anything else goes to Uri.parse as it is.
        return uriPath == null || uriPath.isEmpty() ? null : Uri.parse(uriPath);
    }

    public Uri uri() {
        return getUri();
    }

    /**
     * The imageURL field under another name.
     */
    public String getUrl() {
        return imageURL;
    }

    /**
     * The cropPath field under another name, null when no crop was made.
     */
    public String croppedPath() {
        return cropPath;
    }

    public boolean isVideo() {
        // video is private and stays false until setVideo(true).
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
