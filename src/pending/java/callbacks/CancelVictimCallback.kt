package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM09EClaimCancelVictim
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM09 Victim/Cancel: resumes EClaimActivity's save with the vicNo the server gave, or with the error that stops it.
 */
class CancelVictimCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM09EClaimCancelVictim.Callback() {
    override fun onResponse(response: RvpCLM09EClaimCancelVictim.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.vicNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
