/*
 * Shows a tappable time field backed by timeText, a zero-padded "HH:mm" string that drives both
 * the displayed text and the dialog's starting time. The constructor inflates the layout, binds
 * the child views and fills in the current time. It then applies the pickerTitle attribute, which
 * when present swaps the label for a title and resets the time to 00:00. Tapping the inner picker
 * row opens a 24-hour TimePickerDialog seeded from timeText, and getTime and setText read and
 * write the same string.
 */
package app.cyrolor.com.UI

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import guard.ClickGuard
import dates.DateFormatter
import app.ui.helpers.TimeSetListener
import app.cyrolor.com.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimePickerView : LinearLayout {
    lateinit var pickerLinear: LinearLayout
    lateinit var iconImage: ImageView
    lateinit var labelTextView: TextView
    lateinit var timeTextView: TextView
    lateinit var titleTextView: TextView

    var timeText: String? = null

    interface PickerListener {
        fun onPicked()
    }

    /**
     * Splits timeText on ":" and copies the hours and minutes through a Date into a Calendar, so
     * "07:05" opens the dialog at 7 and 5. The final true selects 24-hour mode, and this view is
     * passed to TimeSetListener.
     */
    var onPickerClicked: View.OnClickListener = View.OnClickListener {
        ClickGuard.guard(it)
        val calendar = Calendar.getInstance()
        val arrStr = (timeText ?: "").split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val date = Date()
        date.hours = Integer.parseInt(arrStr[0])
        date.minutes = Integer.parseInt(arrStr[1])
        calendar.time = date

        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val timePickerDialog = TimePickerDialog(
            activity, TimePickerDialog.THEME_HOLO_LIGHT, TimeSetListener(this),
            hour, minute, true
        )
        timePickerDialog.show()
    }

    // Walks up the context wrappers to find the hosting activity.
    private val activity: Activity?
        get() {
            // Once a context is not a ContextWrapper and no Activity has been met, the loop ends
            // and null is returned.
            var context = context
            while (context is ContextWrapper) {
                if (context is Activity)
                    return context
                context = context.baseContext
            }
            return null
        }

    var listenner: PickerListener? = null

    companion object {
        const val defaultValue = 0

        /**
         * Lets Java callers open the dialog by running the same click handler with the given view.
         */
        @JvmStatic
        fun showTimePickerDialog(view: TimePickerView, v: View) = view.onPickerClicked.onClick(v)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // The child views must be bound before updateTimeText, which writes into timeTextView.
        // setupAttribute runs last so that a title can replace the current time with 00:00.
        View.inflate(context, R.layout.view_timepicker, this)
        this.pickerLinear = findViewById<View>(R.id.picker) as LinearLayout
        this.iconImage = findViewById<View>(R.id.imgIcon) as ImageView
        this.labelTextView = findViewById<View>(R.id.tvLabel) as TextView
        this.timeTextView = findViewById<View>(R.id.tvTime) as TextView
        this.titleTextView = findViewById<View>(R.id.labelTopTextView) as TextView
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        updateTimeText(hour, minute)

        setupAttribute(attrs)
    }

    private fun setupAttribute(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DateTimePicker, 0, 0)
        val label = a.getString(R.styleable.DateTimePicker_pickerTitle)
        a.recycle()
        if (label != null) {
            titleTextView.text = label
            titleTextView.visibility = VISIBLE
            labelTextView.visibility = GONE
            updateTimeText(0, 0)
        } else {
            titleTextView.visibility = GONE
            labelTextView.visibility = VISIBLE
        }
        pickerLinear.setOnClickListener(onPickerClicked)
    }

    fun updateTimeText(hour: Int, minute: Int) {
        // Locale.US keeps the digits ASCII and %02d pads each part, so 7 and 5 become "07:05".
        timeText = String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute)
        timeTextView.text = timeText
    }

    fun getTime(): Double {
        val str = (timeText ?: "").split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Joins the hours and minutes with a dot, so "13:45" returns 13.45 rather than a fraction
        // of an hour.
        return (str[0] + "." + str[1]).toDouble()
    }

    override fun setEnabled(enabled: Boolean) {
        // Only the inner row is enabled or disabled; the outer layout's own enabled state is left
        // as is.
        pickerLinear.isEnabled = enabled
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Replaces the default dialog-opening listener on the inner row, and passing null leaves
        // the row with no click handler.
        pickerLinear.setOnClickListener(null)
        pickerLinear.setOnClickListener(l)
    }

    // Accepts either "HH:mm" or a full "yyyy-MM-dd HH:mm" timestamp.
    fun setText(value: String?) {
        // Null or empty input is ignored and the current time stays. A value like "09:15" has no
        // dash at index 4, so it is stored unchanged, without the padding that updateTimeText
        // applies.
        if (value != null && !value.isEmpty()) {
            val text = if (value[4] == '-') {
                DateFormatter.format(DateFormatter.parse(value, "yyyy-MM-dd HH:mm"), "HH:mm")
            } else {
                value
            }
            timeText = text
            timeTextView.text = text
        }
    }
}
