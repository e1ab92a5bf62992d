/*
 * Listens for the claim file download on PintoClaimUploadActivity. On failure it only hides the
 * loading indicator. On success it marks the media as loaded and shows its pages from local
 * images.
 */
package callbacks;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity;

/** After the claim's PDF is downloaded, marks it loaded and shows its pages. */
public final class DownloadCallback implements FileTaskListener {
    public final PintoClaimUploadActivity activity;

    public DownloadCallback(PintoClaimUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // The indicator is hidden and loadFile is left unchanged, so the media is not marked as
        // loaded.
        activity.hideLoading();
    }

    @Override
    public void onSuccess() {
        // Marked before loadLocalImages runs, so the media already counts as loaded when its pages
        // are read.
        activity.mediaData.setLoadFile(true);
        activity.loadLocalImages();
    }
}
