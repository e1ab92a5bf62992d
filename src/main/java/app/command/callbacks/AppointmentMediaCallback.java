/*
 * Bridges the media-listing service to a Kotlin coroutine by resuming the given continuation once
 * per reply. A failed call or an unsuccessful response resumes it with a failure holding an
 * IOException, so the suspended caller throws. A successful response resumes it with the listed
 * images.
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
 * Callback for media listing.
 * On success emits the listed images, or an empty list when there is no data.
 * On failure emits an IOException with the error message.
 */
public final class AppointmentMediaCallback extends RvpIM05ListMedia.Callback {

    public final Continuation<ArrayList<RvpIM05ListMedia.Images>> resultSink;
    public final CMDAppointmentActivity activity;

    public AppointmentMediaCallback(
            CMDAppointmentActivity activity,
            Continuation resultSink) {
        this.resultSink = resultSink;
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        // createFailure wraps the exception as a Result failure, and resumeWith makes the awaiting
        // coroutine throw it.
        resultSink.resumeWith(ResultKt.createFailure(new IOException(result.getErrorMessage())));
    }

    @Override
    public void onResponse(RvpIM05ListMedia.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            String msg = BaseActivity.resolveErrorMessage(response, serviceResult);
            resultSink.resumeWith(ResultKt.createFailure(new IOException(msg)));
            // The return stops a second resumeWith below, since a Kotlin continuation throws
            // IllegalStateException when it is resumed twice.
            return;
        }

        if (response.getData() != null) {
            // Passes the images of the data object on as given.
            resultSink.resumeWith(Objects.requireNonNull(response.getData()).getImages());
        } else {
            resultSink.resumeWith(new ArrayList<>());
        }
    }
}
