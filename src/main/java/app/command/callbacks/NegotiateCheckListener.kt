/*
 * Shows and hides parts of the negotiation form when one of its options is checked. The button's
 * tag ("reject", "discount", "installment" or "full") picks which of the passed-in views are
 * visible. It also sets the discount input's minimum from the medical fee and, for a reject,
 * preselects the reject radio. Each checked event then calls scheduleDelayedAction, while
 * unchecked events do nothing.
 */
package app.command.callbacks

import android.view.View
import android.widget.CompoundButton

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.NegotiateData

class NegotiateCheckListener(
    val activity: CMDAppointmentActivity,
    val notRejectView: View,
    val discountInput: InputTextView,
    val installmentInput: InputTextView,
    val installmentView: InputTextView,
    val fullPaymentView: View,
    val fullPaymentRadio: InputRadioGroupView,
    val rejectView: View,
    val rejectRadio: InputRadioGroupView,
    val negotiate: NegotiateData.NegotiaData,
    val timeStamp: String
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        activity.apply {
            CMDAppointmentActivity.apply {
                val tag = v.tag as String
                if (isChecked) {
                    hideKeyboard()
                    // This block is visible for every tag except "reject".
                    notRejectView.visibility = if (tag == "reject") View.GONE else View.VISIBLE
                    discountInput.visibility = if (tag == "discount") View.VISIBLE else View.GONE
                    commandData.apply {
                        medicalFeeRef?.apply {
                            // This runs only when medicalFeeRef is non-null, otherwise the minimum
                            // is left as it was. With a fee of "250", "discount" gives a minimum
                            // of 250.0 and any other tag gives -1.0.
                            discountInput.minCurrencyInput = if (tag == "discount") medicalFeeRef!!.toFloat() else "-1".toFloat()
                        }
                    }
                    installmentInput.visibility = if (tag == "installment") View.VISIBLE else View.GONE
                    installmentView.visibility = if (tag == "installment") View.VISIBLE else View.GONE
                    // Both "full" and "discount" show the full-payment block.
                    fullPaymentView.visibility = if (tag == "full" || tag == "discount") View.VISIBLE else View.GONE
                    fullPaymentRadio.visibility = if (tag == "full" || tag == "discount") View.VISIBLE else View.GONE
                    rejectView.visibility = if (tag == "reject") View.VISIBLE else View.GONE
                    rejectRadio.visibility = if (tag == "reject") View.VISIBLE else View.GONE
                    // setRadio receives the toString form of negotiate.isEnd.
                    if (tag == "reject") rejectRadio.setRadio(negotiate.isEnd.toString())

                    commandData.apply {
                        // Looks up the matching entry only; nothing is changed on it
                        negotiateData.forEach {
                            if (it.timeStamp == timeStamp) {
                            }
                        }
                    }
                    // This runs after all visibility changes, on every checked event.
                    scheduleDelayedAction()
                }
            }
        }
    }
}
