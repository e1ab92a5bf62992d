/*
 * Builds a dialog for choosing a report type and a date, and keeps the choice in four public
 * fields. createContentView connects four drop lists to adapters, and each adapter's canSelect
 * writes the chosen position into its field. After a year or month change, the year and month
 * adapters call updateDayOptions so the day list matches the new month. Button taps reach onClick,
 * which forwards tag 2 to the listener captured from buttonListener and dismisses on tag 1, so the
 * caller must set buttonListener before createContentView runs.
 */
package app.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.cyrolor.com.UI.InputDropListView

import java.util.Calendar
import java.util.GregorianCalendar

import compat.ColorUtils

import dates.DateFormatter

import app.cyrolor.com.R

class ReportSearchDialog : BaseDialog(), View.OnClickListener {

    var selectedReportType = 0
    var selectedYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Defaults are today's date; selectedMonth is 0-based like Calendar.MONTH, so March is 2,
     * which matches monthAdapter positions and the GregorianCalendar constructor.
     */
    var selectedMonth = Calendar.getInstance().get(Calendar.MONTH)
    var selectedDay = Calendar.getInstance().get(Calendar.DATE)

    private lateinit var inputReportType: InputDropListView
    private lateinit var inputMonth: InputDropListView
    private lateinit var inputYear: InputDropListView
    /**
     * Until createContentView assigns inputDay, the safe call in reportTypeAdapter and the early
     * return in updateDayOptions leave it untouched.
     */
    private var inputDay: InputDropListView? = null
    private var confirmListener: View.OnClickListener? = null

    init {
        title = "Share สถิติ"
    }

    override fun createContentView(activity: Activity): View {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_sharereport, root, false)
        titleColor = ColorUtils.resolveColor(activity, R.color.colorWarning)

        inputReportType = dialogView.findViewById<InputDropListView>(R.id.inputReportType).apply {
            showFilter = false
            setAdapter(reportTypeAdapter)
            selectIndex(0)
        }

        inputYear = dialogView.findViewById<InputDropListView>(R.id.inputYear).apply {
            setAdapter(yearAdapter)
            showMessage(selectedYear.toString())
        }

        inputMonth = dialogView.findViewById<InputDropListView>(R.id.inputMonth).apply {
            setAdapter(monthAdapter)
            selectIndex(selectedMonth)
        }

        inputDay = dialogView.findViewById<InputDropListView>(R.id.inputDay).apply {
            setAdapter(dayAdapter)
            showMessage(selectedDay.toString())
        }

        confirmListener = buttonListener
        buttonListener = this
        return dialogView
    }

    private val reportTypeAdapter = object : InputDropListView.DataAdapter {
        private val values = arrayOf("สถิติรายวัน", "สถิติรายเดือน")
        private var labels = values

        override fun getValues2(): Array<String> = values
        override fun getLabels2(): Array<String> = labels

        override fun refresh() {}

        override fun canSelect(position: Int): Boolean {
            selectedReportType = position
            // The day is not needed for the monthly report
            inputDay?.visibility = if (position == 1) View.INVISIBLE else View.VISIBLE
            return true
        }
    }

    private val yearAdapter = object : InputDropListView.DataAdapter {
        private var values = emptyArray<String>()
        private var labels = emptyArray<String>()

        override fun getValues2(): Array<String> = values
        override fun getLabels2(): Array<String> = labels

        override fun refresh() {
            // Fifteen entries count back from the current year: position 0 is this year and
            // position 14 is fourteen years earlier, and each label is 543 above its value.
            val years = 15
            labels = Array(years) { "" }
            values = Array(years) { "" }
            // Labels show the Buddhist-era year, values the Gregorian year
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            for (i in 0 until years) {
                labels[i] = "${currentYear - i + 543}"
                values[i] = "${currentYear - i}"
            }
        }

        override fun canSelect(position: Int): Boolean {
            // The year is taken from the position with the same subtraction that refresh uses, so
            // position and year stay in step.
            selectedYear = Calendar.getInstance().get(Calendar.YEAR) - position
            updateDayOptions()
            return true
        }
    }

    private val monthAdapter = object : InputDropListView.DataAdapter {
        override fun getValues2(): Array<String> = DateFormatter.monthNames
        override fun getLabels2(): Array<String> = DateFormatter.monthNames

        override fun refresh() {}

        override fun canSelect(position: Int): Boolean {
            selectedMonth = position
            updateDayOptions()
            return true
        }
    }

    private val dayAdapter = object : InputDropListView.DataAdapter {
        private var values = emptyArray<String>()
        private var labels = emptyArray<String>()

        fun fillDays() {
            val month = selectedMonth
            val year = selectedYear
            // getActualMaximum gives the real month length, such as 29 for February of a leap
            // year, which yields values "1" to "29"; labels share the same array.
            val daysInMonth = GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
            values = Array(daysInMonth) { "" }
            for (i in 0 until daysInMonth) {
                values[i] = "${i + 1}"
            }
            labels = values
        }

        override fun getValues2(): Array<String> = values
        override fun getLabels2(): Array<String> = labels

        override fun refresh() {
            fillDays()
        }

        override fun canSelect(position: Int): Boolean {
            selectedDay = position
            return true
        }
    }

    /**
     * Tag 2 forwards the tap but does not dismiss the dialog here, tag 1 dismisses it, and any
     * other tag does nothing.
     */
    override fun onClick(v: View) {
        val action = v.tag as Int
        if (action == 2 && confirmListener != null) {
            confirmListener!!.onClick(v)
        }
        if (dialog != null && (v.tag as Int) == 1) {
            dialog!!.dismiss()
        }
    }

    private fun updateDayOptions() {
        if (inputDay == null) return
        dayAdapter.fillDays()
        val days = GregorianCalendar(selectedYear, selectedMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
        var currentDay = 1
        try {
            // A label that does not parse leaves currentDay at 1, so no reselection happens.
            currentDay = inputDay!!.selectedLabel.toInt()
        } catch (e: Exception) {
        }
        // Keep the selected day inside the new month
        if (currentDay > days) {
            // If day 31 was selected and the month changes to one with 30 days, index 29 selects
            // "30".
            inputDay!!.selectIndex(days - 1)
        }
    }
}
