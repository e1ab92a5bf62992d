package app.command.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.cyrolor.com.UI.InputTextView
import numbers.NumberFormatter

/** The negotiated amount plus the admission compensation. */
class SecondAmountWatcher(private val amountInput: InputTextView, private val extraInput: InputTextView, private val totalView: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {
        totalView.text = NumberFormatter.formatCurrency(amountOf(amountInput) + amountOf(extraInput), 2) + " บาท"
    }
}
