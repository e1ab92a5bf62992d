/*
 * Caches monthly expense rates per branch in shared preferences and looks them up by the month and
 * year of a "yyyy-MM-dd HH:mm" timestamp. The single instance from instance() loads the stored
 * JSON into data when it is created. set() writes new JSON and reloads it, so both lookup methods
 * read the same in-memory data. calAmount multiplies an amount by the car or bike rate of the
 * session's branch, and findRateByBranchId returns the whole rate entry for a given branch.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import dates.DateFormatter
import app.command.callbacks.AppUtils
import java.util.Calendar
import json.JsonSerializer
import session.UserSession

class RvpExpenseRate
private constructor(context: Context) {

    // Stays null until an "ExpenseRate" value has been stored; until then both lookups return
    // their defaults.
    var data: JSONData? = null

    init {
        init()
    }

    // Leaves data unchanged when nothing is stored, so a value loaded earlier survives.
    fun init() {
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = prefs.getString("ExpenseRate", null)

        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json) as JSONData?
        }
    }

    fun set(data: JSONData?) {
        val jsonBody = JsonSerializer().serialize(data)

        // Saving to Preferences
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val prefEditor = prefs.edit()
        prefEditor.putString("ExpenseRate", jsonBody)
        prefEditor.apply()

        // apply() updates the in-memory preferences at once, so this re-read already sees jsonBody
        // and data becomes the freshly parsed copy.
        init()
    }

    fun calAmount(info: String?, subType: String, amount: Double): Double {
        val cal = Calendar.getInstance()
        cal.timeInMillis = DateFormatter.parse(info, "yyyy-MM-dd HH:mm").time

        // Calendar.MONTH counts from zero: a March timestamp gives 2, which becomes month 3 to
        // match Expense.month.
        val month = cal.get(Calendar.MONTH) + 1
        val year = cal.get(Calendar.YEAR)

        if (data != null && data!!.expense != null) {

            for (e in data!!.expense!!) {
                if (e != null && e.month == month && e.year == year) {
                    e.rate?.let {

                        for (r in it) {
                            val branchId = UserSession.session.branchId()

                            // Compared as text; toString() turns a null branchId into "null".
                            if (branchId == r.branchId.toString()) {
                                // Only subtypes "1" and "1.30" return here; any other subtype
                                // keeps scanning and ends at 0.0. Example: a car rate of 4.0 and
                                // an amount of 10.0 give 40.0.
                                when (subType) {
                                    "1" // รถเก๋ง
                                    -> {
                                        return r.car!! * amount
                                    }
                                    "1.30" // มอเตอร์ไซต์
                                    -> {
                                        return r.bike!! * amount
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when no entry matches the month, year, session branch and subtype.
        return 0.0
    }

    fun findRateByBranchId(info: String?, branchId: String): Rate? {
        // find this Rate by branchId

        val cal = Calendar.getInstance()
        cal.timeInMillis = DateFormatter.parse(info, "yyyy-MM-dd HH:mm").time

        val month = cal.get(Calendar.MONTH) + 1
        val year = cal.get(Calendar.YEAR)

        if (data != null && data!!.expense != null) {
            for (e in data!!.expense!!) {
                // The first entry for the month and year whose branch matches wins, and later
                // duplicates are ignored.
                if (e.month == month && e.year == year) {
                    e.rate?.let {
                        for (r in it) {
                            if (branchId == r.branchId.toString()) {
                                return r
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    class JSONData {
        var expense: Array<Expense>? = null
    }

    class Expense {
        var month: Int = 0
        var year: Int = 0
        var rate: Array<Rate>? = null
    }

    class Rate {
        var branchId: String? = null
        var car: Double? = null
        var bike: Double? = null
    }


    companion object {

        /**
         * Created lazily under the class lock in instance(), then reused for the life of the
         * process.
         */
        private var mInstance: RvpExpenseRate? = null

        @Synchronized
        fun instance(): RvpExpenseRate {
            if (mInstance == null) {
                mInstance = RvpExpenseRate(theApplication.context)
            }
            return mInstance as RvpExpenseRate
        }
    }

}
