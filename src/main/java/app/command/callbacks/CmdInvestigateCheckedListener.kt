/*
 * Reconfigures the investigation form when one of two radio groups changes, chosen by caseIndex,
 * and acts only on the newly checked button. Case 0 stores the tag as
 * commandData.diagnostic.reportBy and then switches the branch drop list's caption and adapter,
 * using branchAdapter for "branch" and commandActionH for anything else. The fallback case handles
 * the tags "thai", "aliens" and any other nationality, such as "foreigner". It resets the liable
 * party's ID-card input, then sets captions, masks, input types, visibility and the photo label
 * for the chosen type.
 */
package app.command.callbacks

import android.text.InputType
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity
import app.cyrolor.com.R

class CmdInvestigateCheckedListener(
    private val activity: CMDInvestigateActivity,
    private val caseIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (caseIndex) {
            0 -> {
                val radio = buttonView?.tag as String
                if (!isChecked) return

                activity.hideKeyboard()
                // If diagnostic is null, nothing is stored and the check below fails, so the two
                // views are shown with their caption and adapter unchanged.
                CMDInvestigateActivity.commandData.diagnostic?.reportBy = radio

                activity.branchDropList.visibility = View.VISIBLE
                activity.corruptionDetailInput.visibility = View.VISIBLE
                if (CMDInvestigateActivity.commandData.diagnostic?.reportBy != null) {
                    // The comparison is case-sensitive, so "Branch" takes the non-branch caption
                    // and adapter.
                    activity.branchDropList.setTextCaption(
                        if (CMDInvestigateActivity.commandData.diagnostic?.reportBy.equals("branch", ignoreCase = false))
                            "สาขาที่ให้ข้อมูล"
                        else
                            "เครือข่ายที่ให้ข้อมูล"
                    )

                    activity.branchDropList.setAdapter(
                        if (CMDInvestigateActivity.commandData.diagnostic?.reportBy.equals("branch", ignoreCase = false))
                            activity.branchAdapter
                        else
                            activity.commandActionH
                    )
                }
            }
            else -> {
                val radio = buttonView?.tag as String
                if (!isChecked) return

                activity.hideKeyboard()
                activity.liableIDCardInput.setTextCaption(
                    if (radio == "thai")
                        "เลขประจำตัวประชาชน"
                    else if (radio == "aliens")
                        "ที่อยู่"
                    else
                        "เลขที่ passport"
                )
                // Mask, input type and text are reset before the per-tag setup, so a value or
                // numeric mask from the previous choice never carries over. The thai branch
                // applies them again below.
                activity.liableIDCardInput.setMask(null)
                activity.liableIDCardInput.setInputType(InputType.TYPE_CLASS_TEXT)
                activity.liableIDCardInput.text = ""

                activity.liableAddressInput.setCaption(
                    if (radio == "thai")
                        "ที่อยู่ปัจจุบัน"
                    else
                        "ที่อยู่"
                )
                // The address input is hidden only for "aliens", and its checkbox label appears
                // only for "thai".
                activity.liableAddressInput.visibility = if (radio == "aliens") View.GONE else View.VISIBLE

                activity.liableAddressInput.setCheckBox(
                    if (radio == "thai")
                        "ตามบัตรประชาชน"
                    else
                        null
                )

                activity.liableIDCardAddressInput.visibility = if (radio == "thai") View.VISIBLE else View.GONE
                activity.findViewById<View>(R.id.countryRadioTag3).visibility = if (radio == "aliens") View.VISIBLE else View.GONE

                activity.findViewById<TextView>(R.id.liabilityText).run {
                    if (radio == "thai") {
                        text = "รูปบัตรประชาชนคู่กรณี"
                        // This mask has 13 digit slots (1+4+5+2+1), and the input switches to
                        // numbers only.
                        activity.liableIDCardInput.setMask("#-####-#####-##-#")
                        activity.liableIDCardInput.setInputType(InputType.TYPE_CLASS_NUMBER)
                    }

                    // A tag matching none of the three names gets the passport caption above but
                    // leaves this label's text unchanged.
                    if (radio == "aliens")
                        text = "รูปบัตรประจำตัว"

                    if (radio == "foreigner") {
                        text = "รูป passport"
                        // The address input is re-enabled only for "foreigner". For "thai" and
                        // "aliens" its enabled state is left as it was.
                        activity.liableAddressInput.isEnabled = true
                    }
                }
            }
        }
    }
}
