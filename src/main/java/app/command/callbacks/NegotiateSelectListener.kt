/*
 * When a negotiation option is checked, this hides the keyboard, walks the negotiate entries
 * looking for the stored timeStamp and calls scheduleDelayedAction. The button's tag is read but
 * does not change the result.
 */
package app.command.callbacks

import android.widget.CompoundButton

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity

class NegotiateSelectListener(
    val activity: CMDAppointmentActivity,
    val timeStamp: String
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        activity.apply {
            CMDAppointmentActivity.apply {
                val tag = v.tag as String
                if (isChecked) {
                    hideKeyboard()

                    commandData.apply {
                        // Looks up the matching entry only; nothing is changed on it
                        negotiateData.forEach {
                            if (it.timeStamp == timeStamp) {
                            }
                        }
                    }
                    scheduleDelayedAction()
                }
            }
        }
    }
}
