/*
 * Adapts the image-list request to a suspended coroutine. The continuation is resumed with the
 * images on success, or with an IOException otherwise. No view is touched; the activity only
 * builds the error text from an unsuccessful response.
 */
package app.command.callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.services.RvpIM05ListMedia;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Callback for RvpIM05ListMedia — โหลดรายการภาพ.
 *
 * สำเร็จ → resume continuation ด้วยรายการภาพ (list ว่างถ้าไม่มีข้อมูล)
 * ไม่สำเร็จ / ล้มเหลว → resume continuation ด้วย IOException
 */
public final class MediaListCallback extends RvpIM05ListMedia.Callback {

    public final CMDInvestigateActivity activity;
    public final Continuation<ArrayList<RvpIM05ListMedia.Images>> continuation;

    public MediaListCallback(CMDInvestigateActivity activity, Continuation<ArrayList<RvpIM05ListMedia.Images>> continuation) {
        this.activity = activity;
        this.continuation = continuation;
    }

    @Override
    public final void onResponse(@NonNull RvpIM05ListMedia.Response response,
                                 @NonNull RvpAPIResult serviceResult) {
        if (response.isSuccess()) {
            // A missing data block and a missing image list both become an empty list, so success
            // never resumes with null. For example, data present with null images yields a list of
            // size 0.
            ArrayList<RvpIM05ListMedia.Images> images = null;
            RvpIM05ListMedia.Responses data = response.getData();
            if (data != null) images = data.getImages();
            if (images == null) images = new ArrayList<>();
            continuation.resumeWith(images);
        } else {
            continuation.resumeWith(
                    ResultKt.createFailure(new java.io.IOException(
                            activity.resolveErrorMessage(response, serviceResult)))
            );
        }
    }

    @Override
    public final void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        // The throwable is not attached; the exception carries only the result's error message.
        continuation.resumeWith(
                ResultKt.createFailure(new java.io.IOException(result.getErrorMessage()))
        );
    }
}
