/*
 * Holds the province list used for car plates, where each entry pairs a full name with a short
 * name, and loads it from shared preferences. instance() creates one object, which reads the
 * stored JSON when it is built. set() replaces the stored JSON and reloads it, and the getters map
 * positions or short names to names. Callers that need a non-null array use
 * getProvinceforCarPlate.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils

import android.content.Context

import app.cyrolor.com.theApplication

import json.JsonSerializer

import app.cyrolor.com.R

class EClaimProvinceforCarPlate private constructor(context: Context) {

    /**
     * Stays the empty array until init finds a stored string under the serviceData() key.
     */
    var data: Array<JSONData>? = arrayOf()

    init {
        init()
    }

    fun init() {
        val sp = theApplication.instance
                .getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)

        val jsText = sp.getString(serviceData().sharedPref, null)

        if (jsText != null) {
            data = AppUtils.loadService(Array<JSONData>::class.java
                    , jsText) as Array<JSONData>
        }

    }

    fun getProvinceName(i: Int): String? {
        // Accepts 0 to size - 1; for a list of 5, i = 5 gives null, and the !! throws if data is
        // null.
        if (i > -1 && i < data!!.size)
            return data!![i].CHANGWATNAME
        else
            return null
    }

    fun getProvinceShortName(i: Int): String? {
        if (i > -1 && i < data!!.size)
            return data!![i].CHANGWATSHORTNAME
        else
            return null
    }

    fun getProvinceforCarPlateIndex(value: String): Int {
        // Matches on CHANGWATSHORTNAME and returns the first hit; a miss or an empty list gives
        // -1.
        for (i in 0..data!!.size - 1)
            if (data!![i].CHANGWATSHORTNAME == value)
                return i

        return -1
    }

    fun getProvinceforCarPlateByIndex(index: String): String? {
        // Takes a short name, not a position, and returns the CHANGWATNAME of the first match, or
        // an empty string when none matches.
        for (i in 0..data!!.size - 1)
            if (data!![i].CHANGWATSHORTNAME == index)
                return data!![i].CHANGWATNAME

        return ""
    }

    fun getProvinceforCarPlate(): Array<JSONData> {
        // Substitutes an empty array for a null data, so the result is never null.
        return data ?: arrayOf()
    }

    fun set(datas: Array<JSONData>?) {
        val gson = JsonSerializer().toJson(datas)

        val sp = theApplication.instance
                .getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)

        val editor = sp.edit()

        // Update shared preference by given parameters
        editor.putString(serviceData().sharedPref, gson)

        // Apply shared preference editor
        editor.apply()

        // Rereads the value that apply() has already placed in memory, so getters reflect the new
        // list straight away.
        init()
    }

    class JSONData {
        var CHANGWATNAME: String? = null
        var CHANGWATSHORTNAME: String? = null
    }

    companion object {
        private var mInstance: EClaimProvinceforCarPlate? = null

        @Synchronized
        fun instance(): EClaimProvinceforCarPlate {
            if (mInstance == null) {
                mInstance = EClaimProvinceforCarPlate(theApplication.instance)
            }
            return mInstance as EClaimProvinceforCarPlate
        }

        /**
         * Returns a new descriptor each time; its sharedPref value is the key under which init
         * reads and set writes.
         */
        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-car-province-data.service",
                    "maCarForPlateVersion",
                    "EClaimCarForPlate",
                    theApplication.instance.getString(R.string.txt_ProvincePlate))
        }
    }
}
