/*
 * Caches the car brand list as a JSON array in the "Mee.Information" preferences, under
 * serviceData().sharedPref, through one lazily created instance. It starts empty and loads stored
 * JSON on creation. set stores new JSON and then reloads it through init, so lookups see the new
 * list right away.
 */
package app.cyrolor.com.data

import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import app.cyrolor.com.R
import app.command.callbacks.AppUtils

class EClaimCarBrand private constructor(context: Context) {

    class JSONData {
        var CARNAME: String? = null
        var CARID: String? = null
    }


    var data: Array<JSONData>?

    init {
        data = arrayOf()
        init()
    }

    fun init() {
        val jsonString = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
            .getString(EClaimCarBrand.serviceData().sharedPref, null)
        // With nothing stored, data stays as it is, which is an empty array on first load.
        if (jsonString != null) {
            data = AppUtils.fromJson(Array<JSONData>::class.java, jsonString) as Array<JSONData>
        }
    }

    fun set(datas: Array<JSONData>?) {
        val jsonString = Gson().toJson(datas)
        val prefs = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(EClaimCarBrand.serviceData().sharedPref, jsonString)
        editor.apply()
        init()
    }

    fun getCarBrandData(): Array<JSONData>? {
        return data
    }

    fun getCarBrandByIndex(index: String): String? {
        for (i in 0..data!!.size - 1) {
            // Returns the CARNAME of the first record whose CARID equals index, or null when none
            // matches.
            if (data!![i].CARID == index)
                return data!![i].CARNAME
        }
        return null
    }

    fun getCarBrandIndex(value: String): Int {
        for (i in 0..data!!.size - 1) {
            // Returns the array position of the first record whose CARID equals value, or -1.
            if (data!![i].CARID == value) return  i
        }
        return -1
    }

    companion object

    {
        private var mInstance: EClaimCarBrand? = null

        @Synchronized
        fun instance(): EClaimCarBrand {
            // Synchronized, so concurrent first calls create only one instance.
            if (mInstance == null) mInstance = EClaimCarBrand(app.cyrolor.com.ApplicationHolder.get())
            return mInstance as EClaimCarBrand
        }

        fun serviceData(): MetaData.ServiceData {
            // A new ServiceData is built on every call, and its sharedPref is the key that init
            // and set use.
            return MetaData.ServiceData()
                .genService(
                    "information/meta-get-carBrand-list.service",
                    "maCarBrandVersion",
                    "EClaimCarBrand",
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_carBrand)
                )
        }
    }
}
