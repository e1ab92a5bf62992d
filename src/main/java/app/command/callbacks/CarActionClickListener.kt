/*
 * Handles clicks on car-screen views, choosing the action by callType. When callType is 0, it
 * guards the view and opens an OCR message dialog with a cancel label. Any other callType opens an
 * info dialog for the EAccVictim stored in the clicked view's tag.
 */
package app.command.callbacks

import android.view.View

import app.cyrolor.com.Activity.Command.CMDCarActivity
import app.cyrolor.com.data.EAccVictim
import app.dialog.AppInfoDialog
import app.dialog.OcrDialog
import guard.ClickGuard

import app.cyrolor.com.R

class CarActionClickListener(
    val activity: CMDCarActivity,
    val callType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        (activity.apply carActivity@{
            CMDCarActivity.apply {
                when(callType) {
                    0 -> {
                        ClickGuard.guard(v)
                        OcrDialog().showMessage(this@carActivity, "OCR", getString(R.string.txt_cancel))
                    }

                    else -> {
                        // The view must be non-null here, because the !! throws otherwise, and its
                        // tag must be an EAccVictim or the cast throws.
                        ClickGuard.guard(v!!)
                        (v.tag as EAccVictim).apply victim@{
                            AppInfoDialog().apply {

                                // The button listener is attached before showAltLabelsDialog, so
                                // it is in place once the dialog appears.
                                buttonListener =
                                    ActionClickListener4(this, this@victim, this@carActivity, 1)
                            }.showAltLabelsDialog(this@carActivity)
                        }
                    }
                }
            }
        })
    }
}
