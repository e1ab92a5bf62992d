/*
 * Resumes a waiting coroutine with the outcome of the upload request. On success it passes the
 * response message. Otherwise it passes an IOException carrying error text: text the activity
 * builds from the response, or the result's error message on a transport failure.
 */
package app.command.callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.services.RvpIM04UploadImage;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Callback สำหรับ RvpIM04UploadImage — อัปโหลดภาพ
 * สำเร็จ → resume continuation ด้วย message
 * ไม่สำเร็จ / ล้มเหลว → resume continuation ด้วย IOException
 */
public final class UploadImageContinuationCallback extends RvpIM04UploadImage.Callback {

    /**
     * Used only to turn an unsuccessful response into error text.
     */
    public final CMDInvestigateActivity activity;
    public final Continuation<String> continuation;

    public UploadImageContinuationCallback(CMDInvestigateActivity activity,
                                 Continuation<String> continuation) {
        this.activity     = activity;
        this.continuation = continuation;
    }

    @Override
    public final void onResponse(@NonNull RvpIM04UploadImage.Response response,
                                 @NonNull RvpAPIResult serviceResult) {
        if (response.isSuccess()) continuation.resumeWith(response.getMessage());
        else continuation.resumeWith(
                    ResultKt.createFailure(new java.io.IOException(
                            activity.resolveErrorMessage(response, serviceResult))));
    }

    @Override
    public final void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        // The throwable itself is dropped; only the message text reaches the coroutine.
        continuation.resumeWith(ResultKt.createFailure(new java.io.IOException(result.getErrorMessage()))
         );
    }
}
