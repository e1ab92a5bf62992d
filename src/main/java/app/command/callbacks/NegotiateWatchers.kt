package app.command.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.cyrolor.com.UI.InputTextView
import numbers.NumberFormatter

// The victim row's total watchers: the disability total follows the medical fee, the plain total
// follows the negotiated amount; both add the admission compensation.
private fun amountOf(input: InputTextView): Double = input.text.replace(",", "").toDoubleOrNull() ?: 0.0

class TotalWatcher(
    val rateInput: InputTextView,
    val medicalFeeInput: InputTextView,
    val summaryInput: InputTextView,
    val admitInput: InputTextView,
    val totalView: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Without a disability rate there is nothing to subtract the fee from.
        if (rateInput.text.isEmpty()) return
        val summary = amountOf(rateInput) - amountOf(medicalFeeInput)
        summaryInput.setText(NumberFormatter.formatCurrency(summary, 2))
        totalView.text = NumberFormatter.formatCurrency(summary + amountOf(admitInput), 2) + " บาท"
    }
}

class SecondAmountWatcher(
    val amountInput: InputTextView,
    val admitInput: InputTextView,
    val totalView: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        totalView.text = NumberFormatter.formatCurrency(amountOf(amountInput) + amountOf(admitInput), 2) + " บาท"
    }
}
