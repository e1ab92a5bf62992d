/*
 * Reacts to a compound button becoming checked, chosen by caseId: it either shows or hides the
 * new-appointment section, or fills the activity's date and time pickers with the current moment.
 * Unchecking does nothing in both cases.
 */
package app.command.callbacks

import android.widget.CompoundButton

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.R

/**
 * Checked-change listener for the appointment options.
 * Each 'caseId' identifies what action to take.
 */
class AppointmentToggleListener(
    val activity: CMDAppointmentActivity,
    val caseId: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        when (caseId) {
            // A: Toggle new appointment section
            0 -> {
                // The tag must be a String, and only the exact text "true" shows the section; any
                // other value hides it.
                val isPaid = v.tag as String
                if (isChecked) {
                    activity.clearFocusedInput()
                    activity.findViewById<android.view.View>(R.id.appointmentNewLinearLayout).setVisibility(
                        if (isPaid == "true") android.view.View.VISIBLE else android.view.View.GONE
                    )
                }
            }

            // B: Immediate appointment — set pickers to the current date and time
            else -> {
                val isPaid = v.tag as String
                if (isChecked) {
                    activity.clearFocusedInput()
                    val cal = java.util.Calendar.getInstance()
                    // Calendar.MONTH is zero-based and is passed first, followed by year and day,
                    // which is the order setDateFromParts is called with here.
                    activity.dateNewPicker.setDateFromParts(cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.DAY_OF_MONTH))
                    activity.timeNewPicker.updateTimeText(cal.get(java.util.Calendar.HOUR_OF_DAY), cal.get(java.util.Calendar.MINUTE))
                    activity.scheduleDelayedAction()
                }
            }
        }
    }
}
