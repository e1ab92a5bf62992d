package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM06EClaimEditVictim
import app.cyrolor.com.services.base.RvpAPIResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * CLM06 Victim/Edit: resumes EClaimActivity's save with the vicNo the server gave, or with the error that stops it.
 */
class EditVictimCallback(val activity: EClaimActivity, val continuation: Continuation<String?>) : RvpCLM06EClaimEditVictim.Callback() {
    override fun onResponse(response: RvpCLM06EClaimEditVictim.Response, result: RvpAPIResult) {
        if (response.isSuccess) continuation.resume(response.data.vicNo)
        else continuation.resumeWithException(Exception(response.message ?: result.bodyString))
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) = continuation.resumeWithException(tr)
}
