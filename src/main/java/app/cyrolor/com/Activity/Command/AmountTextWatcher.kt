/*
 * Recomputes the amounts each time the watched count text changes. The count sets the amount
 * field. That amount is added to either the direct input or the other input, chosen by the radio
 * group, and the sum fills the total view. Amounts are written with two decimals and read back
 * with commas removed.
 */
package app.cyrolor.com.Activity.Command

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView

import numbers.NumberFormatter

class AmountTextWatcher(private val countInput: InputTextView, private val amountInput: InputTextView, private val optionGroup: InputRadioGroupView, private val directInput: InputTextView, private val otherInput: InputTextView, private val totalView: TextView) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(editable: Editable) {
        val amount = if (editable.isNotEmpty()) {

            // Strip a leading zero from the count
            if (editable.toString().length >= 2) {
                val char = editable.toString().substring(0, 1)
                if (char == "0") {
                    val res = editable.toString().substring(1, editable.toString().length)
                    countInput.setText(res)
                    countInput.editText.setSelection(countInput.getText()!!.length)
                }
            }

            // The count is parsed from the editable as it stands, not from the rewritten field.
            val count = Integer.parseInt(editable.toString())
            // The amount is 200 per unit, capped above 20: 3 gives 600, 20 gives 4,000 and 25 also
            // gives 4,000.
            if (count > 20) 4_000
            else count * 200

        } else 0

        amountInput.setText(NumberFormatter.formatCurrency(amount.toDouble(), 2))

        // "true" reads the direct input, otherwise the other input. Either is read with commas
        // removed, and an empty field counts as 0.
        val otherTrans = if (optionGroup.getValue() == "true") {
            if (directInput.getText()!!.isNotEmpty()) directInput.getText()!!.replace(",", "").toDouble()
            else 0.0
        } else {
            if (otherInput.getText()!!.isNotEmpty()) otherInput.getText()!!.replace(",", "").toDouble()
            else 0.0
        }
        // The amount is read back from the field set above. For example, other "1,500" plus
        // "600.00" gives 2,100.00.
        val total = otherTrans + amountInput.getText()!!.replace(",", "").toDouble()
        totalView.text = NumberFormatter.formatCurrency(total, 2) + " บาท"
    }
}
