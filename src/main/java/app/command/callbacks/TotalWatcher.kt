package app.command.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.cyrolor.com.UI.InputTextView
import numbers.NumberFormatter

/**
 * Recomputes the compensation after a medical fee change: the disability rate less the fee, then
 * the total with the admission compensation.
 */
class TotalWatcher(private val rateInput: InputTextView, private val feeInput: InputTextView, private val compInput: InputTextView, private val extraInput: InputTextView, private val totalView: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {
        val comp = amountOf(rateInput) - amountOf(feeInput)
        compInput.setText(NumberFormatter.formatCurrency(comp, 2))
        totalView.text = NumberFormatter.formatCurrency(comp + amountOf(extraInput), 2) + " บาท"
    }
}

internal fun amountOf(input: InputTextView): Double = input.getText()?.replace(",", "")?.toDoubleOrNull() ?: 0.0
