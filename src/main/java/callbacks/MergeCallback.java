/*
 * Makes the merged working copy the category's PDF and finishes the upload, or stops it on
 * failure.
 */
package callbacks;

import java.io.IOException;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity;
import app.geo.AppHelper;
import files.FileHelper;

/** Once the new pages are joined onto the working copy, that copy becomes the category's PDF. */
public final class MergeCallback implements FileTaskListener {
    public final PintoClaimUploadActivity activity;

    public MergeCallback(PintoClaimUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.hideLoading();
    }

    @Override
    public void onSuccess() {
        // The category index picks both files, so the copy always stays inside one category.
        String index = activity.mediaData.getCategoryIndex();
        try {
            FileHelper.copy(AppHelper.getCategoryTempPdfFile(activity, index), AppHelper.getCategoryPdfFile(activity, index));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy takes the same path as a failed merge: loading is hidden and
            // onUploadFinished is skipped.
            onFailure();
            return;
        }
        activity.onUploadFinished();
    }
}
