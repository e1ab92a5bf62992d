/*
 * Handles victim-related clicks on the accident screen. Index 0 opens a dialog for the car in the
 * view's tag, and its button goes to ActionClickListener4 with the value 2. Any other index opens
 * a time picker over spctime1 and spctime2.
 */
package callbacks

import android.view.View
import app.cyrolor.com.Activity.EAccident.EAccActivity
import app.cyrolor.com.data.EAccCar
import app.command.callbacks.ActionClickListener4
import guard.ClickGuard
import app.dialog.AppInfoDialog

class EAccVictimClickListener(
    val activity: EAccActivity,
    val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(index) {
            0 -> {
                ClickGuard.check(v)
                // The clicked view must carry an EAccCar as its tag, or this cast throws.
                val car = v.tag as EAccCar
                val dialog : AppInfoDialog = AppInfoDialog()
                dialog.buttonListener = ActionClickListener4(dialog,car, activity,  2)
                dialog.showAltLabelsDialog(
                    activity
                )
            }
            else -> {
                activity.showTimePicker(activity.timePickerSpctime1, activity.timePickerSpctime2)
            }
        }
    }
}
