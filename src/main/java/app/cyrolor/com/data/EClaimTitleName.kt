/*
 * Keeps a cached list of title pairs (TITLENAME, TITLEDESC) loaded from shared preferences, and
 * serves lookups by index or by short name. The singleton reads the stored JSON when it is
 * constructed. set() writes a replacement and immediately reloads it, and every getter works on
 * the in-memory array.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils

import android.content.Context

import app.cyrolor.com.theApplication

import json.JsonSerializer

import app.cyrolor.com.R

class EClaimTitleName private constructor(context: Context) {

    /**
     * Initialised before the init block, so it stays empty when no JSON has been stored yet.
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


    fun getTitleName(i: Int): String? {
        // Only 0 to size - 1 is accepted; with 3 entries, i = 3 returns null.
        if (i > -1 && i < data!!.size)
            return data!![i].TITLENAME
        else
            return null
    }

    fun getTitleDesc(i: Int): String?{
        if (i > -1 && i < data!!.size)
            return data!![i].TITLEDESC
        else
            return null
    }

    fun getTitleNameList(): Array<JSONData>? {
        return if (data == null) null else data
    }

    fun getTitleNameIndex(value: String): Int {
        // Returns the position of the first TITLENAME equal to value, or -1 when nothing matches
        // or the list is empty.
        for (i in 0..data!!.size - 1)
            if (data!![i].TITLENAME == value)
                return i

        return -1
    }

    fun getTitleNameByIndex(index: String): String?{
        // Looks the argument up as a TITLENAME and returns its TITLEDESC; when nothing matches,
        // the result is an empty string rather than null.
        for (i in 0..data!!.size - 1)
            if (data!![i].TITLENAME == index)
                return data!![i].TITLEDESC

        return ""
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

        // apply() has already updated the in-memory preferences, so this reread picks up the new
        // JSON.
        init()
    }

    class JSONData {
        var TITLENAME: String? = null
        var TITLEDESC: String? = null
    }

    companion object {
        private var mInstance: EClaimTitleName? = null

        @Synchronized
        fun instance(): EClaimTitleName {
            if (mInstance == null) {
                mInstance = EClaimTitleName(theApplication.instance)
            }
            return mInstance as EClaimTitleName
        }

        /**
         * Each call creates a fresh descriptor whose sharedPref value keys this list in the
         * preferences file.
         */
        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-profile-data.service",
                    "maTitleNameVersion",
                    "EClaimTitleName",
                    theApplication.instance.getString(R.string.txt_titleName))
        }
    }
}
