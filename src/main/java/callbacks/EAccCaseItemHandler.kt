/*
 * Opens an accident case after a location lookup reports back. onReady builds an intent for
 * EAccActivity from the case stored in the item view's tag. onUnavailable shows a warning dialog
 * instead. The case's accType must be non-null, because it is sent as a string extra and also used
 * as the request code.
 */
package callbacks

import android.content.Intent
import android.view.View
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.Activity.EAccident.EAccListActivity
import app.cyrolor.com.R
import app.cyrolor.com.services.RvpEA04GetListAcc
import app.dialog.MessageDialog
import app.media.LocationHelper

class EAccCaseItemHandler(

    val itemView : View,
    val activity: EAccListActivity

) : LocationHelper.LocationCallback()
{
    override fun onReady()
    {
        val itemObject = itemView.tag as RvpEA04GetListAcc.Cases
        val intent = Intent(activity, EAccActivity::class.java)
        intent.putExtra("accNo", itemObject.accNo)
        intent.putExtra("accType",itemObject.accType.toString())
        // The list screen's read-only flag is passed on as viewMode, so the case opens in the same
        // mode.
        intent.putExtra("viewMode", activity.isReadOnly)
        // A warning case with no message skips the dialog and opens directly; with a message, the
        // dialog shows first and EAccOpenClickListener handles the button.
        if(itemObject.isWarning) {
            val dialog = MessageDialog(3, itemObject.warningMsg)
            // The listener receives the prepared intent and the case, so its button can go on to
            // open the same screen.
            dialog.buttonListener = EAccOpenClickListener(dialog , activity, intent, itemObject, 0)
            if(itemObject.warningMsg == null)
                activity.startActivityForResult(intent, itemObject.accType!!.toInt())
            else dialog.showMessage(
                activity,
                "เหตุไม่สมบูรณ์",
                activity.getString(R.string.ok)
                )
        }
        else activity.startActivityForResult(intent , itemObject.accType!!.toInt())
    }
    override fun onUnavailable()
    {
        // The message text comes from the txt_isLocation string, shown under the warning title
        // with a single OK button.
        val  messageDialog  = MessageDialog(3, activity.getString(R.string.txt_isLocation))
        val title            = activity.getString(R.string.warning)
        val ok               = activity.getString(R.string.ok)
        messageDialog.showMessage(
            activity,
            title,
            ok
        )
    }
}
