package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM05EClaimEditCar
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM05 Car/Edit: resumes EClaimActivity's save with the carNo the server gave, or with the error that stops it.
 */
class EditCarCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM05EClaimEditCar.Callback() {
    override fun onResponse(response: RvpCLM05EClaimEditCar.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.carNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
