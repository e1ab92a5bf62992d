/*
 * Handles the reply of the RvpEA08 service call started from EAccActivity, in the same shape as
 * the other accident-save callbacks. A failed reply or thrown error removes the loading panel and
 * shows a result toast. Success without data shows a warning dialog whose button is handled by
 * ScreenClickListener with kind 4. Success with data stores accNo, queues the picked photo as a
 * JPEG upload when one exists, and calls submitImages without removing the loading panel.
 */
package callbacks;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.services.RvpEA08AccidentHWPolice;
import app.cyrolor.com.services.RvpIM01UpImgAccident;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.command.callbacks.ScreenClickListener;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.media.ImageUtils;

import id.Assertions;
import app.cyrolor.com.R;

public final class AccidentHWPoliceCallback extends RvpEA08AccidentHWPolice.Callback {
    @NonNull
    public final EAccActivity activity;

    public AccidentHWPoliceCallback(@NonNull EAccActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Branches on the service status first, then on whether the reply carries a data block.
     */
    @Override
    public void onResponse(@NonNull RvpEA08AccidentHWPolice.Response response, @NonNull RvpAPIResult result ) {
        Assertions.checkParameter("response", response);
        Assertions.checkParameter("serviceResult", result);
        if (!response.isSuccess()) {
            this.activity.removeLoadingPanel();
            this.activity.showResultToast(response, result);
        } else {
            RvpEA08AccidentHWPolice.Responses data = response.data;
            if (data == null) {
                this.activity.removeLoadingPanel();
                // Built as a MessageDialog but held as BaseDialog, which is enough here because
                // only buttonListener and showMessage are used.
                BaseDialog dialog = new MessageDialog(2, this.activity.getString(R.string.txt_addEAccError));
                // Tapping the dialog button is handed to ScreenClickListener with kind 4 and this
                // dialog.
                dialog.buttonListener = new ScreenClickListener(4, dialog);
                EAccActivity activity = this.activity;
                String title = this.activity.getString(R.string.warning);
                // Both the title and the button label are checked as non-null before showMessage
                // receives them.
                Assertions.checkResult("getString(R.string.warning)", title);

                String button = this.activity.getString(R.string.ok);
                Assertions.checkResult("getString(R.string.ok)", button);
                dialog.showMessage(activity, title, button);
            } else {
                if (data != null) {
                    // Sets the accident number returned by the service before any photo is queued.
                    this.activity.getEAccData().setAccNo(data.accNo);
                }
                if (this.activity.pickedImageUri != null) {
                    RvpIM01UpImgAccident.Image image = new RvpIM01UpImgAccident.Image();
                    EAccActivity activity = this.activity;
                    // Encodes the picked photo through its resolved file path and tags it
                    // image/jpeg with type "1" before it joins pendingImages.
                    image.imageData = ImageUtils.encodeRotatedImage(activity, Uri.parse(ImageUtils.getFilePath(activity, activity.pickedImageUri)));
                    image.imageMIME = "image/jpeg";
                    image.imageType = "1";
                    this.activity.pendingImages.add(image);
                }
                // Runs even when no photo was picked, so any images already queued are still
                // submitted.
                this.activity.submitImages();

            }
        }
    }

    @Override
    public void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("t", t);
        Assertions.checkParameter("result", result);
        this.activity.removeLoadingPanel();
        // Failure has no reply object, so a null cast to this service's Response selects the right
        // showResultToast overload.
        this.activity.showResultToast((RvpEA08AccidentHWPolice.Response)null, result);
    }
}
