package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM08EClaimCancelCar
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM08 Car/Cancel: resumes EClaimActivity's save with the carNo the server gave, or with the error that stops it.
 */
class CancelCarCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM08EClaimCancelCar.Callback() {
    override fun onResponse(response: RvpCLM08EClaimCancelCar.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.carNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
