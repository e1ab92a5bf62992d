/*
 * Handles clicks on the car screen. Index 0 opens an OCR dialog. Any other index asks the user to
 * confirm deleting the victim held in the view's tag and passes that choice to
 * DeleteClickListener.
 */
package callbacks

import android.view.View
import app.cyrolor.com.Activity.EAccident.EAccCarActivity
import app.cyrolor.com.R
import app.cyrolor.com.data.EAccVictim
import app.command.callbacks.DeleteClickListener
import guard.ClickGuard
import app.dialog.AppInfoDialog
import app.dialog.OcrDialog

class EAccCarClickListener(
        val activity: EAccCarActivity,
        val index: Int

) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        when(index)
        {
            0 ->
            {
                ClickGuard.check(v)
                val dialog  = OcrDialog()
                val cancel  = activity.getString(R.string.txt_cancel)
                dialog.showMessage(activity, "OCR", cancel)
                return
            }
            else ->
            {
                ClickGuard.check(v)
                // The clicked view must carry an EAccVictim as its tag, otherwise this cast
                // throws.
                val victim  = v.tag as EAccVictim
                val dialog : AppInfoDialog = AppInfoDialog()
                dialog.buttonListener =
                    DeleteClickListener(
                        dialog,
                        victim,
                        activity,
                        1
                                        )
                // The listener is attached before the dialog is shown, so the button press reaches
                // DeleteClickListener with this dialog, victim and activity.
                dialog.showAltLabelsDialog(activity)
            }
        }
    }
}
