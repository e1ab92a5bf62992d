/*
 * Caches a list of title pairs (TITLENAME, TITLEDESC) read from shared preferences, and answers
 * lookups by position or by short name. The singleton from instance() loads the JSON stored under
 * the serviceData() key when it is built. set() overwrites that entry and reloads data, and every
 * getter reads the in-memory array. getPoliceTitleNameListNew is separate: it parses a fixed
 * twelve-entry literal and never touches the stored list.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils

import android.content.Context

import app.cyrolor.com.theApplication

import json.JsonSerializer

import app.cyrolor.com.R

class EClaimPoliceTitleName private constructor(context: Context) {

    /**
     * Assigned before the init block runs, so when nothing is stored, lookups see zero entries
     * rather than null.
     */
    var data: Array<JSONData>? = arrayOf()

    init {
        init()
    }

    fun init() {
        val sp = theApplication.instance
                .getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)

        // Null until set() has stored something under the sharedPref key from serviceData(); in
        // that case data keeps its current value.
        val jsText = sp.getString(serviceData().sharedPref, null)

        if (jsText != null) {
            data = AppUtils.loadService(Array<JSONData>::class.java
                    , jsText) as Array<JSONData>
        }
    }


    fun getTitleName(i: Int): String? {
        // Valid positions run from 0 to size - 1, so with 12 entries both i = 12 and i = -1 give
        // null; the !! throws if data is null.
        if (i > -1 && i < data!!.size)
            return data!![i].TITLENAME
        else
            return null
    }

    fun getTitleDesc(i: Int): String? {
        if (i > -1 && i < data!!.size)
            return data!![i].TITLEDESC
        else
            return null
    }

    fun getPoliceTitleNameList(): Array<JSONData>? {
        // Both branches yield data itself, so callers get the live cached array.
        return if (data == null) null else data
    }

    fun getPoliceTitleNameListNew(): Array<JSONData> {
        val json1 = "[ { \"TITLENAME\": \"พ.ต.ต.\", \"TITLEDESC\": \"พันตำรวจตรี\" }, "
        val json2 = "{ \"TITLENAME\": \"พ.ต.ท.\", \"TITLEDESC\": \"พันตำรวจโท\" }, "
        val json3 = "{ \"TITLENAME\": \"พ.ต.อ.\", \"TITLEDESC\": \"พันตำรวจเอก\" }, "
        val json4 = "{ \"TITLENAME\": \"ร.ต.ต.\", \"TITLEDESC\": \"ร้อยตำรวจตรี\" }, "
        val json5 = "{ \"TITLENAME\": \"ร.ต.ท.\", \"TITLEDESC\": \"ร้อยตำรวจโท\" }, "
        val json6 = "{ \"TITLENAME\": \"ร.ต.อ.\", \"TITLEDESC\": \"ร้อยตำรวจเอก\" }, "
        val json7 = "{ \"TITLENAME\": \"ร.ต.ต.หญิง\", \"TITLEDESC\": \"ร้อยตำรวจตรีหญิง\" }, "
        val json8 = "{ \"TITLENAME\": \"ร.ต.ท.หญิง\", \"TITLEDESC\": \"ร้อยตำรวจโทหญิง\" }, "
        val json9 = "{ \"TITLENAME\": \"ร.ต.อ.หญิง\", \"TITLEDESC\": \"ร้อยตำรวจเอกหญิง\" }, "
        val json10 = "{ \"TITLENAME\": \"พ.ต.ต.หญิง\", \"TITLEDESC\": \"พันตำรวจตรีหญิง\" }, "
        val json11 = "{ \"TITLENAME\": \"พ.ต.ท.หญิง\", \"TITLEDESC\": \"พันตำรวจโทหญิง\" }, "
        val json12 = "{ \"TITLENAME\": \"พ.ต.อ.หญิง\", \"TITLEDESC\": \"พันตำรวจเอกหญิง\" } ]"
        // json1 opens the bracket, json12 closes it, and every piece in between ends with a comma,
        // so the joined text is one JSON array of twelve objects.
        val call = json1 + json2 + json3 + json4 + json5 + json6 + json7 + json8 + json9 + json10 + json11 + json12
        val gson = JsonSerializer()

        // A fresh array is parsed on every call, and the result is not cached.
        return gson.fromJson(Array<JSONData>::class.java, call)
    }

    fun getTitleNameIndex(value: String): Int {
        // Linear scan that returns the first entry whose TITLENAME equals value; an empty list
        // makes 0..-1 an empty range, so the result is -1.
        for (i in 0..data!!.size - 1)
            if (data!![i].TITLENAME == value)
                return i

        return -1
    }

    fun getTitleNameByIndex(index: String): String? {
        // Compares the argument with TITLENAME rather than treating it as a position, and returns
        // that entry's TITLEDESC; a miss gives an empty string, not the null that getTitleDesc
        // returns.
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

        // apply() updates the in-memory preferences immediately, so this reload reads the JSON
        // just written even before it reaches disk.
        init()
    }

    class JSONData {
        var TITLENAME: String? = null
        var TITLEDESC: String? = null
    }

    companion object {
        private var mInstance: EClaimPoliceTitleName? = null

        /**
         * Synchronized so that concurrent first calls create only one instance; preferences are
         * reached through theApplication.instance.
         */
        @Synchronized
        fun instance(): EClaimPoliceTitleName {
            if (mInstance == null) {
                mInstance = EClaimPoliceTitleName(theApplication.instance)
            }
            return mInstance as EClaimPoliceTitleName
        }

        /**
         * Builds a new descriptor on every call; its sharedPref value is the preference key that
         * both init and set use.
         */
        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-policeTitleName-list.service",
                    "maPoliceTitleNameVersion",
                    "EClaimPoliceTitleName",
                    theApplication.instance.getString(R.string.txt_policeTitleName))
        }
    }
}
