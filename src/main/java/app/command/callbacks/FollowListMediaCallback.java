/*
 * Rebuilds the follow screen's image list from the media-list reply. Failures hide the loader and
 * show the error. On success the existing images are cleared, images that have a MIME type are
 * added, and the view is refreshed.
 */
package app.command.callbacks;

import android.net.Uri;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.services.RvpIM05ListMedia;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class FollowListMediaCallback extends RvpIM05ListMedia.Callback {
    public final CMDFollowActivity activity;

    public FollowListMediaCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpIM05ListMedia.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();

        if (!response.isSuccess()) {
            activity.showError(response, serviceResult);
            return;
        }

        // Clearing first keeps a repeated listing from adding the same images twice, and refresh
        // still runs after the clear when data is null.
        activity.imageListView.clearImages();
        RvpIM05ListMedia.Responses data = response.getData();
        if (data != null) {
            int index = 0;
            for (RvpIM05ListMedia.Images images : data.getImages()) {
                // The position counts every image, including skipped ones, so MIME types jpg, null
                // and png give positions 0 and 2.
                int pos = index++;

                String imageMIME = images.getImageMIME();
                if (imageMIME != null) {
                    activity.imageListView.addImage(
                            Uri.parse(images.getImageURL()),
                            pos,
                            images.getImageId(),
                            null,
                            imageMIME);
                }
            }
        }
        activity.imageListView.refresh();
    }


}
