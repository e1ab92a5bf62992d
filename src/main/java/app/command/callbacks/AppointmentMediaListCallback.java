/*
 * Suspends-to-callback bridge for the media list. Each reply resumes the stored continuation on
 * exactly one path. A failed call or an unsuccessful response becomes an IOException failure that
 * the awaiting coroutine throws, and a successful response becomes the image list.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.services.RvpIM05ListMedia;
import app.cyrolor.com.services.base.RvpAPIResult;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import app.baseui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Media list listing callback.
 * On success emits the listed images, or an empty list when there is no data.
 * On failure emits an IOException with the error message.
 */
public final class AppointmentMediaListCallback extends RvpIM05ListMedia.Callback {

    public final Continuation<ArrayList<RvpIM05ListMedia.Images>> resultSink;
    public final CMDAppointmentActivity activity;

    public AppointmentMediaListCallback(
            CMDAppointmentActivity activity,
            Continuation resultSink) {
        this.resultSink = resultSink;
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        // The error text comes from the service result alone, since no response object exists on
        // this path.
        resultSink.resumeWith(ResultKt.createFailure(new IOException(result.getErrorMessage())));
    }

    @Override
    public void onResponse(RvpIM05ListMedia.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            String msg = BaseActivity.resolveErrorMessage(response, serviceResult);
            resultSink.resumeWith(ResultKt.createFailure(new IOException(msg)));
            // Returning here keeps the continuation from a second resume, which Kotlin rejects
            // with IllegalStateException.
            return;
        }

        if (response.getData() != null) {
            resultSink.resumeWith(Objects.requireNonNull(response.getData()).getImages());
        } else {
            // A fresh empty list, so the caller gets an empty result instead of null.
            resultSink.resumeWith(new ArrayList<>());
        }
    }
}
