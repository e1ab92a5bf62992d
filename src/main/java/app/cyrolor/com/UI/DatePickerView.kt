/*
 * Holds a Date, shows it in a long form, and gives it back as yyyy-MM-dd text. It opens a
 * DatePickerDialog that starts on that date and is bounded by minDate and maxDate. Every change
 * goes through the date setter, which keeps the label in step; text and setDateFromParts both end
 * there.
 */
package app.cyrolor.com.UI

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.cyrolor.com.R
import app.ui.helpers.DatePickerListener
import dates.DateFormatter
import guard.ClickGuard
import java.util.Calendar
import java.util.Date

/**
 * Compound view showing a date that opens a DatePickerDialog when the picker row is tapped.
 * dateText is the date as "yyyy-MM-dd", the form the screens send and store.
 */
class DatePickerView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface DateChangeListener {
        fun onDateChanged()
    }

    companion object {
        const val DEFAULT = 0

        @JvmStatic
        fun showDatePicker(view: DatePickerView, v: View) {
            ClickGuard.guard(v)
            val calendar = Calendar.getInstance()
            // Starting the calendar from the view's date makes the dialog open on the shown date.
            calendar.time = view.date
            val dialog = DatePickerDialog(view.context, DatePickerListener(view),
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            // 0 means no bound.
            if (view.minDate != 0L) dialog.datePicker.minDate = view.minDate
            if (view.maxDate != 0L) dialog.datePicker.maxDate = view.maxDate
            dialog.show()
        }
    }

    private val picker: LinearLayout
    private val dateTextView: TextView
    var listenner: DateChangeListener? = null
    var minDate = 0L
    var maxDate = 0L

    /** The shown date; it starts as today. */
    var date: Date = Date()
        set(value) {
            field = value
            // Only this setter updates the label, so assigning the backing field anywhere else
            // would leave the shown text stale.
            dateTextView.text = DateFormatter.format("d MMM yyyy", "th", value)
        }

    val dateText: String
        get() = DateFormatter.format("yyyy-MM-dd", "en", date)

    /** Reads "yyyy-MM-dd", optionally followed by a time; null, empty or unreadable text keeps the date. */
    var text: String?
        get() = dateText
        set(value) {
            // Text shorter than ten characters cannot hold a full yyyy-MM-dd, so substring(0, 10)
            // below never runs out of range.
            if (value == null || value.length < 10) return
            date = DateFormatter.parse(value.substring(0, 10), "yyyy-MM-dd") ?: return
        }

    init {
        View.inflate(context, R.layout.view_datepicker, this)
        picker = findViewById(R.id.picker)
        dateTextView = findViewById(R.id.tvDate)
        val title = findViewById<TextView>(R.id.labelTopTextView)
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.DateTimePicker, 0, 0)
        val label = a.getString(R.styleable.DateTimePicker_pickerTitle)
        a.recycle()
        if (label != null) {
            title.text = label
            // A given pickerTitle shows the top caption and hides tvLabel; without it, the
            // layout's defaults stay.
            title.visibility = VISIBLE
            findViewById<View>(R.id.tvLabel).visibility = GONE
        }
        // The property initializer set the field without the setter, and dateTextView only exists
        // from the line above, so this assignment is what first fills the label.
        date = Date()
        picker.setOnClickListener { showDatePicker(this, it) }
    }

    /** The month is 0-based, as DatePickerDialog and Calendar give it; a day out of range rolls over. */
    fun setDateFromParts(month: Int, year: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // Clearing zeroes the time fields, so the result is midnight rather than the current time
        // of day.
        calendar.clear()
        calendar.set(year, month, day)
        date = calendar.time
    }

    override fun setEnabled(enabled: Boolean) {
        // Only the picker row is disabled, which stops it from opening the dialog.
        picker.isEnabled = enabled
    }

    /** The listener is told of this view, whose id (startDate, endDate ...) the screens' listeners check. */
    override fun setOnClickListener(l: OnClickListener?) {
        // This replaces the dialog-opening listener set in init; passing null leaves the row with
        // no click action at all.
        picker.setOnClickListener(if (l == null) null else OnClickListener { l.onClick(this) })
    }
}
