package eclaim

import android.view.View
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.data.EClaimVictim
import app.dialog.AppInfoDialog

/**
 * The "remove this victim" prompt of the claim's car form: "yes" (tag 1) drops the victim, and a
 * victim the server already holds is also listed in claimDeletes for the claim screen to cancel.
 */
class ClaimVictimCallback(
    val dialog: AppInfoDialog,
    val activity: EClaimCarActivity,
    val victim: EClaimVictim,
    val tag: EClaimData.EClaimTag
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismissDialog()
        if (v.tag != 1) return
        activity.getCarData().getVictims().remove(victim)
        if (tag.victimNo != null) {
            if (activity.claimDeletes == null) activity.claimDeletes = ArrayList()
            activity.claimDeletes!!.add(EClaimData.EClaimDelete(tag.carNo!!, tag.victimNo))
        }
        activity.refreshVictimList()
    }
}
