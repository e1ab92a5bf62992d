package eclaim

import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.cyrolor.com.services.RvpCLM07EClaimCancelAccident
import app.cyrolor.com.services.base.RvpAPIResult

/**
 * CLM07 Accident/Cancel from the claim list: the list reloads once the claim is cancelled.
 */
class CancelAccidentCallback(val activity: EClaimListActivity) : RvpCLM07EClaimCancelAccident.Callback() {
    override fun onResponse(response: RvpCLM07EClaimCancelAccident.Response, result: RvpAPIResult) {
        activity.removeLoadingPanel()
        if (response.isSuccess) activity.loadCases() else activity.showResultMessage(response, result)
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) {
        activity.removeLoadingPanel()
        activity.showResultMessage(null, response)
    }
}
