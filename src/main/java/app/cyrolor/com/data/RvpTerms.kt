/*
 * Caches the terms text and its version as a process-wide singleton, loaded from the
 * "terms_content" preference key and replaced by set(), which saves and then reloads.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import com.google.gson.Gson

import app.command.callbacks.AppUtils

class RvpTerms private constructor(context: Context) {

    /**
     * Null until stored terms exist, and getTerms() requires it to be set.
     */
    var data: JSONData? = null

    companion object {
        private var mInstance: RvpTerms? = null

        @Synchronized
        fun instance(): RvpTerms {
            if (mInstance == null) {
                mInstance = RvpTerms(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance as RvpTerms
        }
    }

    init {
        init()
    }

    class JSONData {
        var termsVersion: Int = 0
        var content: String? = null
    }

    fun init() {
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = sp.getString("terms_content", null)
        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json)
        }
    }

    /**
     * Returns null when terms are stored without content.
     */
    fun getTerms(): String? {
        return data!!.content
    }

    //set
    fun set(data: JSONData) {
        // Saving uses Gson while loading goes through AppUtils.loadService, so both must agree on
        // the JSON shape.
        val serializeData = Gson().toJson(data)
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("terms_content", serializeData)
        editor.apply()
        init()
    }
}
