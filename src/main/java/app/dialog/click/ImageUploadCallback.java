/*
 * Handles the image-upload service reply for EventActivity: loading is always hidden, a successful
 * reply shows the success dialog, and an unsuccessful reply or a failure goes to
 * showResultMessage.
 */
package app.dialog.click;

import app.cyrolor.com.Activity.Event.EventActivity;
import app.cyrolor.com.services.RvpIM01UpImgAccident;
import app.cyrolor.com.services.base.RvpAPIResult;
import id.Assertions;

public final class ImageUploadCallback extends RvpIM01UpImgAccident.Callback {
    public final EventActivity activity;

    @Override
    public void onResponse(RvpIM01UpImgAccident.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterIsNotNull("response", response);
        Assertions.checkParameterIsNotNull("serviceResult", serviceResult);
        activity.hideLoading();
        if (response.isSuccess()) {
            activity.showSuccessDialog();
        } else {
            activity.showResultMessage(response, serviceResult);
        }
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterIsNotNull("t", t);
        Assertions.checkParameterIsNotNull("result", result);
        activity.hideLoading();
        // No reply exists on failure, so the result alone describes the error and null is passed
        // as the response.
        activity.showResultMessage(null, result);
    }

    public ImageUploadCallback(EventActivity activity) {
        this.activity = activity;
    }


}
