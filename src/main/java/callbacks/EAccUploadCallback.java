package callbacks;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.services.RvpIM01UpImgAccident;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * Handles the accident image upload response. A failure or an unsuccessful response removes the
 * loading panel and shows a result toast. Success goes on to the save result screen.
 */
public final class EAccUploadCallback extends RvpIM01UpImgAccident.Callback {
    public final EAccActivity activity;

    public EAccUploadCallback(EAccActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultToast(null, result);
    }

    @Override
    public void onResponse(RvpIM01UpImgAccident.Response response, RvpAPIResult result) {
        if (!response.isSuccess()) {
            activity.removeLoadingPanel();
            activity.showResultToast(response, result);
            return;
        }

        // On success the loading panel is not removed here.
        activity.showSaveResult();
    }
}
