package handlers

import android.view.View
import app.command.callbacks.ActionClickListener
import app.command.callbacks.ActivityClickListener
import app.cyrolor.com.Activity.EClaim.EClaimListActivity
import app.dialog.AccountNoDialog
import app.dialog.DeleteReasonDialog
import guard.ClickGuard

/**
 * The E-Claim list's clicks: kind 0 (title icon) asks for an accNo to open, kind 1 (a row's swipe
 * button, tagged [position, accNo]) asks for the reason to cancel that claim.
 */
class IndexedClickListener(val activity: EClaimListActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickGuard.guard(v)
        if (kind == 0) {
            val dialog = AccountNoDialog()
            dialog.title = "ค้นหาเลขรับแจ้ง"
            dialog.buttonListener = ActionClickListener(activity, 8, dialog)
            dialog.showLabeledDialog(activity)
        } else {
            @Suppress("UNCHECKED_CAST")
            val dialog = DeleteReasonDialog((v.tag as Array<String?>)[1] ?: "", null)
            dialog.buttonListener = ActivityClickListener(activity, 10, dialog)
            dialog.showLabeledDialog(activity)
        }
    }
}
