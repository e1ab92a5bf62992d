/*
 * Keeps the list of drafts as JSON under the "draft" key of the "Draft.Information" preferences.
 * data starts as an empty JSONData and is replaced by the stored copy when instance() first builds
 * the object. set serializes a whole JSONData, writes it with apply and reloads it through init.
 * Drafts are never saved one by one: the full list is written each time.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils

import json.JsonSerializer

import java.util.Date

class RvpDraft private constructor(context: Context) {

    class Draft {
        var dateTime: Date? = null
        var commandData: CommandData? = null
        var deleteImageIdList = ArrayList<String>()
    }

    class JSONData {
        var draftList: ArrayList<Draft> = ArrayList()
    }

    /**
     * Starting non-null lets both getters return an empty list before anything has been stored.
     */
    var data: JSONData = JSONData()

    init {
        init()
    }

    fun getDraftList(): JSONData {
        return data ?: JSONData()
    }

    /**
     * Both getters hand back the live objects held in data, so edits to the returned list stay
     * only in memory until they are passed to set.
     */
    fun getDraftData(): ArrayList<Draft> {
        var draftList: JSONData? = data
        return if (draftList != null) draftList.draftList else ArrayList()
    }

    fun set(data: JSONData?) {
        val serializer = JsonSerializer()
        val json = serializer.toJson(data)

        val pref = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Draft.Information", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("draft", json)
        editor.apply()

        init()
    }

    fun init() {
        val app = app.cyrolor.com.ApplicationHolder.get()
        val pref = app.getSharedPreferences("Draft.Information", Context.MODE_PRIVATE)
        val re = pref.getString("draft", null)
        if (null != re) {
            var draftList = AppUtils.loadService(RvpDraft.JSONData::class.java, re) as RvpDraft.JSONData?
            data = draftList ?: JSONData()
        }
    }


    companion object {
        private var mInstance: RvpDraft? = null

        @Synchronized
        fun instance(): RvpDraft {
            if (null == mInstance) {
                val app = app.cyrolor.com.ApplicationHolder.get()
                mInstance = RvpDraft(app)
            }

            return mInstance as RvpDraft
        }
    }
}
