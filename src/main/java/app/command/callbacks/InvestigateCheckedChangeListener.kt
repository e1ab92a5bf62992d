/*
 * Reacts to check changes on the investigate screen. Kind 0 handles buttons tagged "1", "2" and
 * "3", and any other kind handles buttons tagged "IOC" and "Person". Each path acts only when a
 * button becomes checked, empties the liable-party inputs and shows or hides layouts by the
 * button's String tag. Kind 0 also rebuilds or resets the diagnostic data in commandData. That
 * data is reached through the activity class, not the instance, so every listener works on the
 * same object.
 */
package app.command.callbacks

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.CommandData

class InvestigateCheckedChangeListener(private val activity: CMDInvestigateActivity, private val kind: Int):
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // Unchecking a button of this kind does nothing, and the tag is read only once it
                // is checked.
                if (isChecked) {
                    activity.hideKeyboard()
                    val value = compoundButton.tag as String
                    activity.findViewById<View>(R.id.iocLinearLayout).visibility = View.GONE
                    activity.findViewById<View>(R.id.personLinearLayout).visibility = View.GONE
                    // Every choice starts from empty liable-party fields with no remarks, so text
                    // from an earlier choice never carries over.
                    val inputs = arrayOf<InputTextView>(
                        activity.IOCClaimNoInput,
                        activity.IOCAccNoInput,
                        activity.liableNameInput,
                        activity.liableSurnameInput,
                        activity.liableOccupationInput
                    )
                    // The telephone input is cleared on its own because it is not in the
                    // InputTextView array.
                    activity.liableTelInput.setText("")
                    activity.liableTelInput.showRemark("")
                    for (input in inputs) {
                        input.setText("")
                        input.showRemark("")
                    }
                    activity.liabilityRadio.clearSelection()
                    activity.insuranceDropList.clearSelection()
                    // Tags "1" and "2" show the liability layout and radio, and any other tag
                    // hides both. Tag "2", for example, shows them and hides the diagnostic
                    // layout.
                    activity.findViewById<View>(R.id.liabilityLinearLayout).visibility =
                        if ((value == "1") || (value == "2")) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    activity.liabilityRadio.visibility = if ((value == "1") || (value == "2")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    if (value == "3") {
                        activity.diagnosticLinearLayout.visibility = View.VISIBLE
                    } else {
                        activity.diagnosticLinearLayout.visibility = View.GONE
                    }
                    if (value == "3") {
                        activity.findViewById<View>(R.id.grid).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.grid2).visibility = View.GONE
                        // The diagnostics list is always rebuilt from an empty list, so checking
                        // "3" again does not duplicate entries.
                        CMDInvestigateActivity.commandData.diagnostics = ArrayList()
                        // Gives an existing diagnostic an empty flag list only when it has none,
                        // so flags set earlier survive.
                        CMDInvestigateActivity.commandData.diagnostic?.takeUnless { it.corruptionFlags != null }?.also { it ->
                            it.corruptionFlags = ArrayList()
                        }
                        // Rebuild the diagnostic list, marking the keys already flagged
                        val diagnosticKeys = CMDInvestigateActivity.commandData.diagnosticKeys!!
                        // Keys and labels are read at the same index, so the label list must be at
                        // least as long as the key list. An entry is checked when its key is among
                        // the flags: with flags [b] and keys [a, b], only the second entry is
                        // checked.
                        for (index in diagnosticKeys.indices) {
                            val zDiagnostic = CommandData.Diagnostic()
                            zDiagnostic.key = CMDInvestigateActivity.commandData.diagnosticKeys!![index]
                            zDiagnostic.label =
                                CMDInvestigateActivity.commandData.diagnosticLabels!![index]
                            zDiagnostic.setChecked(
                                CMDInvestigateActivity.commandData.diagnostic?.corruptionFlags!!.any { flag ->
                                    flag == zDiagnostic.key
                                }
                            )
                            CMDInvestigateActivity.commandData.diagnostics?.add(zDiagnostic)
                        }
                        // With no flags yet, the manage-diagnostic handler runs with a newly
                        // created Button rather than a clicked view. Otherwise the rebuilt list is
                        // shown.
                        if (CMDInvestigateActivity.commandData.diagnostic?.corruptionFlags?.size == 0) {
                            activity.onManageDiagnosticClicked(Button(activity));
                        } else {
                            activity.populateDiagnostics()
                        }
                    } else {
                        // Choosing a tag other than "3" wipes the reporter fields, the refuse
                        // flag, the list and all flags.
                        CMDInvestigateActivity.commandData.diagnostic?.run {
                            reportBy = null
                            reportByRefID = null
                            refuseClaim = false
                        }
                        CMDInvestigateActivity.commandData.diagnostics = ArrayList()
                        CMDInvestigateActivity.commandData.diagnostic?.corruptionFlags = ArrayList()
                    }
                }
            }
            else -> {
                // The tag is cast to String before the checked test, so a non-String tag throws
                // even on uncheck.
                val value = compoundButton.tag as String
                if (isChecked) {
                    activity.hideKeyboard()
                    val inputs = arrayOf<InputTextView>(
                        activity.IOCClaimNoInput,
                        activity.IOCAccNoInput,
                        activity.liableNameInput,
                        activity.liableSurnameInput,
                        activity.liableOccupationInput
                    )
                    activity.liableTelInput.setText("")
                    activity.liableTelInput.showRemark("")
                    for (input in inputs) {
                        input.setText("")
                        input.showRemark("")
                    }
                    // Unlike kind 0, the liability radio keeps its selection here.
                    activity.insuranceDropList.clearSelection()
                    activity.findViewById<View>(R.id.iocLinearLayout).visibility =
                        if (value == "IOC") {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    activity.findViewById<View>(R.id.personLinearLayout).visibility =
                        if (value == "Person") {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    // Only the drop list of the visible layout gets an adapter. A tag other than
                    // "IOC" or "Person" hides both layouts and sets none.
                    if (value == "IOC") {
                        activity.insuranceDropList.setAdapter(activity.commandActionI);
                    } else if (value == "Person") {
                        activity.liableOccupationDropList.setAdapter(activity.commandActionJ);
                    }
                }
            }
        }
    }
}
