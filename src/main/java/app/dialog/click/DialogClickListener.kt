/*
 * Handles clicks from a message dialog shown over an event activity, branching on a mode fixed at
 * construction. Mode 0 closes the dialog and, for the OK answer, shows loading and prefetches
 * gallery images with an EventSubmitCallback; any other mode closes the dialog and finishes the
 * activity.
 */
package app.dialog.click

import android.view.View
import app.dialog.MessageDialog
import app.geo.ImageUtil
import guard.ClickGuard
import app.cyrolor.com.Activity.Event.EventActivity

class DialogClickListener(private val dialog : MessageDialog, private val activity : EventActivity, private val mode : Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            DEFAULT_CASE -> {
                dialog.dismissDialog()
                activity.apply {
                    // The view tag must be an Int or the cast throws; any other answer just leaves
                    // the dialog closed.
                    if (view.tag as Int == ANSWER_OK){
                        showLoadingPanel()
                        ImageUtil.holder.reset()
                        ImageUtil.prefetchImages(activity, imageGalleryView.images, EventSubmitCallback(activity))
                    }
                }
            }

            else -> {
                ClickGuard.handle(view)
                dialog.dismissDialog()
                activity.finish()
            }
        }

    }

    companion object {
        private const val DEFAULT_CASE = 0x0
        private const val ANSWER_OK = 2
    }

}
