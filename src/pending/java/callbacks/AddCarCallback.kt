package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM02EClaimAddCar
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM02 Car/Add: resumes EClaimActivity's save with the carNo the server gave, or with the error that stops it.
 */
class AddCarCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM02EClaimAddCar.Callback() {
    override fun onResponse(response: RvpCLM02EClaimAddCar.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.carNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
