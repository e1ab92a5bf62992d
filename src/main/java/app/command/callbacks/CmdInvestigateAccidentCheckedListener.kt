/*
 * Reacts to two controls on the investigation screen, chosen by caseIndex. Case 0 is a radio group
 * whose tag "1" shows the accident-style drop list and resets its selection. The fallback case is
 * a checkbox that copies the ID-card address into the liable-party address input and disables that
 * input while ticked. Both read from or write to the screen's views and the shared static
 * commandData.
 */
package app.command.callbacks

import android.view.View
import android.widget.CompoundButton

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity

class CmdInvestigateAccidentCheckedListener(
    private val activity: CMDInvestigateActivity,
    private val caseIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (caseIndex) {
            0 -> {
                val radio = buttonView?.tag as String
                if (!isChecked) return

                activity.hideKeyboard()
                // Only tag "1" shows the drop list, and every other tag hides it without touching
                // the stored accStyle.
                activity.accStyleDropList.visibility = if (radio == "1") View.VISIBLE else View.GONE

                if (radio == "1") {
                    // A stored accStyle is discarded only when accType is "2", while the list's
                    // selection is reset to none (-1) for every accType.
                    if (CMDInvestigateActivity.commandData.accType != null && CMDInvestigateActivity.commandData.accType == "2") {
                        CMDInvestigateActivity.commandData.accStyle = null
                    }

                    activity.accStyleDropList.selectIndex(-1)
                }
            }
            else -> {
                val radio = isChecked
                // The input is disabled while ticked and enabled again when unticked. If the
                // ID-card address is empty, ticking disables the input and leaves its text
                // unchanged. showRemark("") clears any remark after the copy.
                activity.liableAddressInput.isEnabled = !radio

                // Copy the ID-card address into the address input when ticked
                if (radio && activity.liableIDCardAddressInput.getText()!!.isNotEmpty()) {
                    activity.liableAddressInput.setText(activity.liableIDCardAddressInput.getText()!!)
                    activity.liableAddressInput.showRemark("")
                }
            }
        }
    }
}
