/*
 * Loads a bundled manual index from "manual.json" and exposes its entries; each entry has
 * sub-entries that carry page ranges. The file is deserialized into a second RvpManual kept in
 * data. getManuals returns that copy's manualList, not this instance's own.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import json.JsonSerializer
import util.FileUtils

class RvpManual
private constructor(context: Context) {

    var manualList: ArrayList<Manual> = ArrayList()

    var data: RvpManual? = null

    // Returns a new empty list whenever data is null.
    fun getManuals(): ArrayList<Manual> {
        return if (data == null) ArrayList() else data!!.manualList
    }

    init {
        init()
    }

    // Runs once, when instance() first builds the object.
    fun init() {
        val jsonText = FileUtils.readFileText(theApplication.context, "manual.json")
        val gson = JsonSerializer()

        data = gson.deserialize(RvpManual::class.java, jsonText) as RvpManual?
    }

    class Manual {
        var title: String? = null
        var subTitle: String? = null
        var docsId: String? = null
        var manualSubList: ArrayList<ManualSubList> = ArrayList()
    }

    class ManualSubList {
        var title: String? = null
        var subTitle: String? = null
        var docsId: String? = null
        var startPage: Int = 0
        var endPage: Int = 0
    }

    companion object {

        private var mInstance: RvpManual? = null

        @Synchronized
        fun instance(): RvpManual {
            if (mInstance == null) {
                mInstance = RvpManual(theApplication.context)
            }
            return mInstance as RvpManual
        }
    }

}
