/*
 * Sends a finished image pick to the target that the type names.
 */
package callbacks;

import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity;
import app.cyrolor.com.UI.ImageGalleryListView;
import media.ImageItem;

/** Hands the picked items to the claim upload screen (type 0) or to an image gallery (type 1). */
public final class PickerResultCallback implements OnImagePickCompleteListener {
    public final Object target;
    public final int type;

    public PickerResultCallback(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onImagePickComplete(ArrayList<ImageItem> items) {
        // Only 0 means the upload screen, which gets a new copy of the list. Any other type casts
        // the target to the gallery and passes the list itself. A target of the wrong class fails
        // with a ClassCastException.
        if (type == 0) {
            ((PintoClaimUploadActivity) target).setImageList(new ArrayList<>(items));
        } else {
            ((ImageGalleryListView) target).setPicList(items);
        }
    }
}
