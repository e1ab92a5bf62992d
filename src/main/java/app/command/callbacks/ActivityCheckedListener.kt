/*
 * Handles radio and switch changes for four different screens, and caseIndex chooses which one.
 * Each branch casts the stored BaseActivity to the screen it expects, so the index and the host
 * activity must match or the cast throws ClassCastException. Cases 0 to 2 act only when a button
 * becomes checked. They read the button's tag, hide the keyboard and show or hide parts of the
 * form. The fallback case saves map-setting switches to SharedPreferences.
 */
package app.command.callbacks

import android.content.Context
import android.view.View
import android.widget.CompoundButton

import app.baseui.BaseActivity
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.Activity.EAccident.EAccVictimActivity
import app.cyrolor.com.Activity.EClaim.EClaimActivity
import app.cyrolor.com.Activity.SyneRa.MapSettingActivity
import app.cyrolor.com.data.EAccVictim
import app.cyrolor.com.R

/**
 * Any caseIndex other than 0, 1 or 2 takes the map-settings branch, so 3 and 7 behave the same.
 */
class ActivityCheckedListener(
    private val activity: BaseActivity,
    private val caseIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (caseIndex) {
            0 -> {
                activity as CMDAppointmentActivity
                // The tag is cast before the isChecked check, so a non-String tag throws even when
                // a button is being unchecked.
                val value = buttonView?.tag  as String
                if (!isChecked) return

                activity.hideKeyboard()
                activity.findViewById<View>(R.id.appointmentNewLinearLayout).visibility = View.GONE
                // A tag of "true" shows linearLayout2 and hides linearLayout1, and any other tag
                // does the reverse.
                activity.findViewById<View>(R.id.linearLayout1).visibility = if (value == "true") View.GONE else View.VISIBLE
                activity.findViewById<View>(R.id.linearLayout2).visibility = if (value == "true") View.VISIBLE else View.GONE

                // Only the exact tag "false" clears the negotiate data and the appointment rows,
                // so any other non-"true" tag swaps the layouts but keeps the rows.
                if (value == "false") {
                    activity.commandData.setNegotiateData(arrayListOf())
                    activity.appointmentListLinearLayout.removeAllViews()
                }

                activity.isNextMeetRadio.clearSelection()
            }
            1 -> {
                activity as EAccVictimActivity
                if (!isChecked) return

                activity.hideKeyboard()
                val value = buttonView!!.tag.toString()
                // The check ignores case, and visibility and the required flag change together, so
                // a hidden nationality input is never left required.
                if (value.equals(EAccVictim.NATIONALITY_THAILAND, ignoreCase = true)) {
                    activity.nationalityInput().visibility = View.GONE
                    activity.nationalityInput().setRequired(false)
                } else {
                    activity.nationalityInput().visibility = View.VISIBLE
                    activity.nationalityInput().setRequired(true)
                }
            }
            2 -> {
                activity as EClaimActivity
                if (!isChecked) return

                activity.hideKeyboard()
                // Both views are shown first and hidden again only for a "Y" or "y" tag, so every
                // other tag leaves them visible.
                activity.accStyleLiner.visibility = View.VISIBLE
                activity.radioAccStyle.visibility = View.VISIBLE
                val value = buttonView!!.tag.toString()
                if (value.equals("Y", ignoreCase = true)) {
                    activity.accStyleLiner.visibility = View.GONE
                    activity.radioAccStyle.visibility = View.GONE
                }
            }
            else -> {
                activity as MapSettingActivity
                // This branch runs on both check and uncheck. It reads each switch's own isChecked
                // rather than the isChecked argument, and writes only the key whose name equals
                // the tag, so an unknown tag writes nothing.
                val editor = activity.getSharedPreferences("mapsetting", Context.MODE_PRIVATE).edit()
                if (buttonView!!.tag == "car")
                    editor.putBoolean("car", activity.switchCar.isChecked)
                if (buttonView.tag == "event")
                    editor.putBoolean("event", activity.switchEvent.isChecked)
                if (buttonView.tag == "company")
                    editor.putBoolean("company", activity.switchCompany.isChecked)
                if (buttonView.tag == "hospital")
                    editor.putBoolean("hospital", activity.switchHospital.isChecked)
                if (buttonView.tag == "police")
                    editor.putBoolean("police", activity.switchPolice.isChecked)

                // apply commits the edit to memory at once and writes it to disk in the
                // background.
                editor.apply()
            }
        }
    }
}
