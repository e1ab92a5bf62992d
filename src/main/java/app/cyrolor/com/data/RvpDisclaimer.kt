/*
 * Keeps disclaimer text as JSON under the "disclaimer" key of the "Mee.Information" preferences,
 * loaded once when instance() first builds the object. set serializes, writes with apply and
 * reloads through init, so data always reflects the last stored string. getDisclaimer turns
 * missing content into an empty string but throws while data is still null.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils

import json.JsonSerializer

class RvpDisclaimer private constructor(context: Context) {

    class JSONData {
        var disclaimerVersion: Int = 0
        var content: String? = null
    }

    var data: JSONData? = null

    init {
        init()
    }

    fun getDisclaimer(): String? {
        // A loaded entry whose content is null yields "" rather than null.
        if (data!!.content != null) {
            return data!!.content;

        }
        return ""
    }

    fun set(data: JSONData?) {
        val serializer = JsonSerializer()
        val json = serializer.toJson(data)

        val pref = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("disclaimer", json)
        editor.apply()

        init()
    }

    fun init() {
        val app = app.cyrolor.com.ApplicationHolder.get()
        val pref = app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)

        val re = pref.getString("disclaimer", null)
        if (null != re) {
            // A stored string that loads as null is replaced by an empty JSONData, so
            // getDisclaimer returns "" instead of throwing. With no stored string at all, data
            // stays as it was.
            data = AppUtils.loadService(RvpDisclaimer.JSONData::class.java, re) as RvpDisclaimer.JSONData?
            if (data == null) {
                data = JSONData()
            }
        }
    }

    companion object {
        private var mInstance: RvpDisclaimer? = null

        @Synchronized
        fun instance(): RvpDisclaimer {
            if (null == mInstance) {
                val app = app.cyrolor.com.ApplicationHolder.get()
                mInstance = RvpDisclaimer(app)
            }

            return mInstance as RvpDisclaimer
        }
    }
}
