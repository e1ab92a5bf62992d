package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM01EClaimAddAccident
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM01 Accident/Add: resumes EClaimActivity's save with the accNo the server gave, or with the error that stops it.
 */
class AddClaimCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM01EClaimAddAccident.Callback() {
    override fun onResponse(response: RvpCLM01EClaimAddAccident.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.accNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
