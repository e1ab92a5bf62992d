/*
 * Finishes a cancel request by refreshing whichever claim list is on screen, or by showing the
 * error.
 */
package claims

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity
import app.cyrolor.com.services.RvpPIN0102GetListOfClaim
import app.cyrolor.com.services.RvpPIN07CancelClaim
import app.cyrolor.com.services.base.RvpAPIResult

/** Ends a claim cancel: a success reloads the list that is shown, a failure shows the message. */
class CancelClaimCallback(val activity: PintoClaimListActivity, val claimNo: String) : RvpPIN07CancelClaim.Callback() {
    override fun onFailure(tr: Throwable, response: RvpAPIResult) {
        activity.removeLoadingPanel()
        activity.showResultMessage(null, response)
    }

    override fun onResponse(response: RvpPIN07CancelClaim.Response, result: RvpAPIResult) {
        activity.removeLoadingPanel()
        // On success, the list to reload depends on showingPin02Claims. PIN02 reloads its own
        // list, and PIN01 reloads filtered by the user's branches, so the screen keeps its current
        // mode.
        if (!response.isSuccess) {
            activity.showResultMessage(response, result)
        } else if (activity.showingPin02Claims) {
            activity.loadPin02Claims(RvpPIN0102GetListOfClaim.PIN02)
        } else {
            activity.loadClaims(RvpPIN0102GetListOfClaim.PIN01, activity.userBranches)
        }
    }
}
