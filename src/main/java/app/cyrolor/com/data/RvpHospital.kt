/*
 * Keeps the hospital list stored under "Hospital" in shared preferences in a single in-memory
 * instance and looks hospitals up by position or id. data is parsed from the stored JSON on
 * creation and again after each set(). getHospitalAt, getHospitalValue and hospitalList all read
 * that copy and give null or empty results while nothing is stored.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import json.JsonSerializer

class RvpHospital
private constructor(context: Context) {

    var data: JSONData? = null

    init {
        init()
    }

    fun init() {
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = prefs.getString("Hospital", null)
        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json) as JSONData?
        }
    }

    fun set(data: JSONData?) {
        val jsonBody = JsonSerializer().serialize(data)

        // Saving to Preferences
        val prefs = theApplication.context.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val prefEditor = prefs.edit()
        prefEditor.putString("Hospital", jsonBody)
        prefEditor.apply()

        // apply() updates the in-memory preferences immediately, so this re-parse picks up the new
        // list.
        init()
    }

    // The bounds check turns out-of-range positions into null instead of an exception.
    fun getHospitalAt(position: Int): Hospital? {
        if (data != null) {
            if (data!!.hospitals != null) {
                if (position >= 0 && data!!.hospitals!!.size > position) {
                    return data!!.hospitals!![position]
                }
            }
        }
        return null
    }

    // Returns the name of the first hospital with that id. A null id, missing data or no match all
    // end in an empty string rather than null.
    fun getHospitalValue(id: String?): String? {
        if (data != null) {
            if (data!!.hospitals != null) {
                if (id != null) {
                    for (i in data!!.hospitals!!) {
                        if (i.hospitalId == id) {
                            return i.hospitalName
                        }
                    }
                }
            }
        }
        return ""
    }

    // Exposes the loaded array as it is, or null if nothing has been loaded.
    val hospitalList: Array<Hospital>?
        get() {
            var array: Array<Hospital>? = null
            if (data != null) {
                array = data!!.hospitals
            }
            return array
        }

    class JSONData {
        var hospitalVersion: Int = 0
        var hospitals: Array<Hospital>? = null
    }

    class Hospital {
        var changwatShortName: String? = null
        var hospitalId: String? = null
        var hospitalName: String? = null
        var hospitalType: String? = null
        var branchId: String? = null
        var address: String? = null
        var phoneNumber: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
    }

    companion object {

        /**
         * Built once under the class lock and shared afterwards.
         */
        private var mInstance: RvpHospital? = null

        @Synchronized
        fun instance(): RvpHospital {
            if (mInstance == null) {
                mInstance = RvpHospital(theApplication.context)
            }
            return mInstance as RvpHospital
        }
    }

}
