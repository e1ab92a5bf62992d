package callbacks

import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.services.RvpCLM10GetEClaim
import app.cyrolor.com.services.base.RvpAPIResult

/**
 * CLM10 EclaimData/GetAll for the claim being opened: the loaded claim becomes the current one and
 * fills the form.
 */
class GetClaimCallback(val activity: EClaimActivity) : RvpCLM10GetEClaim.Callback() {
    override fun onResponse(response: RvpCLM10GetEClaim.Response, result: RvpAPIResult) {
        activity.removeLoadingPanel()
        if (!response.isSuccess) {
            activity.showResultMessage(response, result)
            return
        }
        EClaimActivity.currentClaim = response.data
        activity.bindFormFromClaim()
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) {
        activity.removeLoadingPanel()
        activity.showResultMessage(null, response)
    }
}
