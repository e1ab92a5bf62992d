package eclaim

import android.content.Intent
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.cyrolor.com.services.RvpCLM10GetEClaim
import app.cyrolor.com.services.base.RvpAPIResult

/**
 * CLM10 for the accNo typed in the find dialog: opens the claim, or says that none was found.
 */
class EClaimListCallback(val activity: EClaimListActivity) : RvpCLM10GetEClaim.Callback() {
    override fun onResponse(response: RvpCLM10GetEClaim.Response, result: RvpAPIResult) {
        activity.removeLoadingPanel()
        val accNo = response.data.getAccNo()
        if (!response.isSuccess) activity.showResultMessage(response, result)
        else if (accNo == null) activity.showDialogOnUi(activity, "ไม่พบเลขรับแจ้งนี้", false)
        else activity.startActivityForResult(Intent(activity, EClaimActivity::class.java).putExtra("accNo", accNo), 101)
    }

    override fun onFailure(tr: Throwable, response: RvpAPIResult) {
        activity.removeLoadingPanel()
        activity.showResultMessage(null, response)
    }
}
