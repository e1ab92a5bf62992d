package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM04EClaimEditAccident
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM04 Accident/Edit: resumes EClaimActivity's save with the accNo the server gave, or with the error that stops it.
 */
class EditAccidentCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM04EClaimEditAccident.Callback() {
    override fun onResponse(response: RvpCLM04EClaimEditAccident.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.accNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
