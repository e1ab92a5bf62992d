/*
 * Turns a list of picked media items into upload entries that hold their encoded data. It then
 * reports through the callback either the collected list, an error when the combined encoded size
 * is too large, or the first item that could not be encoded.
 */
package app.geo;

import android.content.Context;

import app.cyrolor.com.services.RvpIM01UpImgAccident;

import app.media.ImageUtils;

import id.Assertions;

import media.ImageItem;

import java.util.ArrayList;

import text.StringUtils;

public final class ImageCollectTask implements Runnable {
    public final Context context;
    /**
     * The caller supplies this output list; entries are appended to it, and the whole list is
     * passed back on success.
     */
    public final ArrayList imageTask;
    public final ArrayList images;
    public final ImageUtil.ImageCallback callback;

    public ImageCollectTask(ArrayList arrayList, Context context, ArrayList arrayList2, ImageUtil.ImageCallback imageCallback) {
        this.images = arrayList;
        this.context = context;
        this.imageTask = arrayList2;
        this.callback = imageCallback;
    }

    @Override
    public final void run() {
        int i = 0;
        for (ImageItem imageItem : (ArrayList<ImageItem>) images) {
            // A picked item is read from its path; one already on the server (it has an imageNo) is
            // skipped and adds nothing to the total.
            String imageURL = imageItem.imageNo == null ? imageItem.path : null;
            if (imageURL != null && imageURL.length() > 0) {
                RvpIM01UpImgAccident.Image image = new RvpIM01UpImgAccident.Image();
                String imageMimeType = imageItem.mimeType;
                Assertions.checkNotNullExpressionValue("item.mimeType", imageMimeType);
                // Any video type, e.g. video/mp4, becomes video/mpeg; anything else, e.g.
                // image/png, becomes image/jpeg.
                image.imageMIME = StringUtils.contains(imageMimeType, "video/") ? "video/mpeg" : "image/jpeg";
                image.imageType = imageItem.imageType;
                image.imageData = Assertions.areEqual(image.imageMIME, "image/jpeg") ? ImageUtils.encodeRotatedImage(context, imageItem.getUri()) : ImageUtils.encodeImageFromUri(context, imageItem.getUri());
                String str = image.imageData;
                // The first item that encodes to nothing ends the run: the callback gets that
                // item, neither onImagesLoaded nor onImageError is called, and any entries already
                // added stay in the list.
                if (str == null || str.length() <= 0) {
                    callback.onImageResult(imageItem);
                    return;
                }
                String str2 = image.imageData;
                Assertions.checkNotNull(str2);
                i += str2.length();
                imageTask.add(image);
            }
        }
        // The limit applies to the total encoded string length, 40,000,000 characters; a total of
        // zero still reports success.
        if (i <= 0 || i <= 40000000) {
            callback.onImagesLoaded(imageTask);
        } else {
            callback.onImageError();
        }
    }
}
