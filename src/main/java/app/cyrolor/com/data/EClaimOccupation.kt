/*
 * Keeps the occupation list (CareerId and CareerDetail pairs) as a single lazily built object
 * backed by the "Mee.Information" preferences file. The first instance() call constructs it, and
 * the constructor runs init(), which loads the stored JSON into data. set() serializes a new
 * array, writes it under the serviceData() key and calls init() again, so data matches what was
 * stored. Lookups read data only, so they see whatever the last init() loaded.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import android.util.Log
import app.cyrolor.com.theApplication
import json.JsonSerializer
import app.cyrolor.com.R

class EClaimOccupation private constructor(context: Context) {
    /**
     * Starts as an empty array, so before anything is stored getIdIndex() finds nothing and
     * returns -1.
     */
    var data: Array<JSONData>? = arrayOf()

    class JSONData {
        var CareerId: String? = null
        var CareerDetail: String? = null
    }

    /**
     * When the key is absent data is left unchanged, so a reload never clears a list that is
     * already loaded.
     */
    fun init() {
        val spfs = theApplication.application.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val spfData = spfs.getString(serviceData().sharedPref, null)
        if (spfData != null)
            data = AppUtils.loadService(Array<JSONData>::class.java, spfData) as Array<JSONData>
    }

    init {
        init()
    }

    /**
     * Returns the position of the first row whose CareerId equals value, or -1; for example, ids
     * ["A","B"] with "B" give 1.
     */
    fun getIdIndex(value: String): Int {
        Log.e("getIdIndex : ", value)
        data!!.forEachIndexed { index, jsondata ->
            if (jsondata.CareerId == value)
                return index
        }
        return -1
    }

    fun getOccupation(): Array<JSONData>? {
        return data?.let { it }
    }

    fun set(datas: Array<JSONData>?) {
        var datasJson = JsonSerializer().toJson(datas)
        val spfs = theApplication.application.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val spfe = spfs.edit()
        spfe.putString(serviceData().sharedPref, datasJson)
        // apply() updates the in-memory preferences at once, so the init() below already reads the
        // new JSON even though the disk write finishes later.
        spfe.apply()
        this.init()
    }

    companion object {
        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData()
                .genService(
                    "information/meta-get-occupation-list.service",
                    "maOccupationVersion",
                    EClaimOccupation::class.java.simpleName,
                    theApplication.application.getString(R.string.txt_occupation)
                )
        }

        private var mInstance: EClaimOccupation? = null

        @Synchronized
        fun instance(): EClaimOccupation {
            if (mInstance == null) {
                mInstance = EClaimOccupation(theApplication.application)
            }
            return mInstance as EClaimOccupation
        }
    }
}
