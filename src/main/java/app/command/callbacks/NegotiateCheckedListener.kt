/*
 * Reacts to a negotiation option being checked on CMDAppointmentActivity. It fills the medical fee
 * field, shows the inputs that belong to the chosen option, attaches a watcher for later edits,
 * and writes the current total in baht. The button's String tag, "true" or "false", selects the
 * option, and unchecking does nothing. Each check adds a new text watcher without removing those
 * added earlier.
 */
package app.command.callbacks

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.NegotiateData
import numbers.NumberFormatter

class NegotiateCheckedListener(
    val activity: CMDAppointmentActivity,
    val medicalFeeInput: InputTextView,
    val victimIndex: Int?,
    val negotiate: NegotiateData.NegotiaData,
    val firstAmountInput: InputTextView,
    val secondAmountInput: InputTextView,
    val dropList: InputDropListView,
    val detailInput: InputTextView,
    val totalSourceInput: InputTextView,
    val extraInput: InputTextView,
    val totalView: TextView
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        val option = button.getTag() as String
        if (checked) {
            activity.clearFocusedInput()
            medicalFeeInput.setVisibility(View.VISIBLE)

            // The fee starts from the command's reference fee, or 0.0 when that is null.
            var medicalFee: Double? = activity.commandData.medicalFeeRef
            var medicalFeeText = NumberFormatter.format(medicalFee ?: 0.0, 2)

            // With a victim index, a stored negotiated fee above zero is used. Otherwise the
            // victim's own fee is used if positive, else the reference fee, and that choice is
            // saved into negotiate; for example, stored 0.0 and victim fee 1500.0 set
            // medicalFeeAmt to 1500.0.
            if (victimIndex != null) {
                activity.commandData.victims!![victimIndex].let { victim ->
                    if (negotiate.medicalFeeAmt == null || negotiate.medicalFeeAmt!! <= 0.0) {
                        if (victim.medicalFee > 0.0) {
                            medicalFee = victim.medicalFee
                        } else {
                            medicalFee = activity.commandData.medicalFeeRef
                        }
                        negotiate.medicalFeeAmt = medicalFee
                        medicalFeeText = NumberFormatter.format(medicalFee ?: 0.0, 2)
                    } else {
                        medicalFee = negotiate.medicalFeeAmt
                        medicalFeeText = NumberFormatter.format(medicalFee ?: 0.0, 2)
                    }
                }
            } else if (negotiate.medicalFeeAmt != null && negotiate.medicalFeeAmt!! > 0.0) {
                medicalFee = negotiate.medicalFeeAmt
                medicalFeeText = NumberFormatter.format(medicalFee ?: 0.0, 2)
            }

            medicalFeeInput.setText(medicalFeeText)
            // Tag "false" shows the two amount inputs, and "true" shows the drop list, detail and
            // total-source inputs; any other tag hides all five.
            firstAmountInput.setVisibility(if (option == "false") View.VISIBLE else View.GONE)
            secondAmountInput.setVisibility(if (option == "false") View.VISIBLE else View.GONE)
            dropList.setVisibility(if (option == "true") View.VISIBLE else View.GONE)
            detailInput.setVisibility(if (option == "true") View.VISIBLE else View.GONE)
            totalSourceInput.setVisibility(if (option == "true") View.VISIBLE else View.GONE)

            // The "true" option recomputes the total when the medical fee changes, and the other
            // option does so when the second amount changes.
            if (option == "true") {
                medicalFeeInput.editText.addTextChangedListener(
                    TotalWatcher(detailInput, medicalFeeInput, totalSourceInput, extraInput, totalView)
                )
            } else {
                secondAmountInput.editText.addTextChangedListener(
                    SecondAmountWatcher(secondAmountInput, extraInput, totalView)
                )
            }

            // An empty total-source field counts as 0.00 for the "true" option.
            var totalText = totalSourceInput.text
            if (totalText.length == 0) {
                totalText = "0.00"
            }
            // Only the second amount input carries thousands separators that need removing
            val total = if (option != "true") {
                if (secondAmountInput.text.length > 0) {
                    java.lang.Double.parseDouble(secondAmountInput.text.replace(",", ""))
                } else {
                    0.0
                }
            } else {
                java.lang.Double.parseDouble(totalText)
            }
            val extraText = if (extraInput.text.length == 0) "0.00" else extraInput.text
            // The total adds the extra amount; for example, second amount "1,200.50" and an empty
            // extra give 1200.5 + 0.0, shown with two decimals and the baht suffix.
            totalView.setText(
                NumberFormatter.format(
                    total + java.lang.Double.parseDouble(extraText), 2
                ) + " บาท"
            )
        }
    }
}
