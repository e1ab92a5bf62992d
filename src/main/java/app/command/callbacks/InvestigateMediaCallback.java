/*
 * Adapts the callback-style media listing into a coroutine Continuation for the investigate
 * screen. A transport failure or an unsuccessful response resumes the continuation with an
 * IOException carrying an error message. A success resumes it with the image list, or with an
 * empty list when the reply has none.
 */
package app.command.callbacks;

import kotlin.ResultKt;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.services.RvpIM05ListMedia;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.baseui.BaseActivity;
import kotlin.coroutines.Continuation;
import id.Assertions;

import java.io.IOException;
import java.util.ArrayList;

public final class InvestigateMediaCallback extends RvpIM05ListMedia.Callback {

    /**
     * Each path below resumes this continuation once; a continuation must not be resumed a second
     * time.
     */
    public final Continuation<ArrayList<RvpIM05ListMedia.Images>> resultEmitter;
    public final CMDInvestigateActivity investigateActivity;

    public InvestigateMediaCallback(CMDInvestigateActivity investigateActivity,
            Continuation<ArrayList<RvpIM05ListMedia.Images>> resultEmitter) {
        super();
        this.resultEmitter = resultEmitter;
        this.investigateActivity = investigateActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult serviceResult) {
        Assertions.checkNotNullParameter("t", t);
        Assertions.checkNotNullParameter("result", serviceResult);
        // Only the service result's error message is wrapped, and the throwable t itself is not
        // passed to the waiting coroutine.
        resultEmitter.resumeWith(ResultKt.createFailure(new IOException(serviceResult.getErrorMessage())));
    }

    @Override
    public final void onResponse(RvpIM05ListMedia.Response response, RvpAPIResult serviceResult) {
        Assertions.checkNotNullParameter("response", response);
        Assertions.checkNotNullParameter("serviceResult", serviceResult);
        if (!response.isSuccess()) {
            Continuation<ArrayList<RvpIM05ListMedia.Images>> resultEmitter = this.resultEmitter;
            investigateActivity.getClass();
            // The message is resolved from both the response and the service result by the shared
            // BaseActivity helper.
            String errorMessage = BaseActivity.resolveErrorMessage(response, serviceResult);
            resultEmitter.resumeWith(ResultKt.createFailure(new IOException(errorMessage)));
            return;
        }
        Continuation<ArrayList<RvpIM05ListMedia.Images>> resultEmitter = this.resultEmitter;
        RvpIM05ListMedia.Responses responses = response.getData();
        ArrayList<RvpIM05ListMedia.Images> images;
        // Both a null payload and a null image list become an empty list, so the caller never
        // receives null.
        if (responses == null || (images = responses.getImages()) == null) {
            images = new ArrayList<>();
        }
        resultEmitter.resumeWith(images);
    }
}
