/*
 * Caches the car type list as a JSON array in the "Mee.Information" preferences, under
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

class EClaimCarType private constructor(context: Context) {

    class JSONData {
        var carlistName: String? = null
        var carlistId: String? = null
    }


    var data: Array<JSONData>?

    init {
        data = arrayOf()
        init()
    }

    fun init() {
        val jsonString = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
            .getString(EClaimCarType.serviceData().sharedPref, null)
        // With nothing stored, data stays as it is, which is an empty array on first load.
        if (jsonString != null) {
            data = AppUtils.fromJson(Array<JSONData>::class.java, jsonString) as Array<JSONData>
        }
    }

    fun set(datas: Array<JSONData>?) {
        val jsonString = Gson().toJson(datas)
        val prefs = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(EClaimCarType.serviceData().sharedPref, jsonString)
        editor.apply()
        init()
    }

    fun getCarTypeData(): Array<JSONData>? {
        return data
    }

    fun getCarTypeByIndex(index: String): String? {
        for (i in 0..data!!.size - 1) {
            // Returns the carlistName of the first record whose carlistId equals index, or null
            // when none matches.
            if (data!![i].carlistId == index)
                return data!![i].carlistName
        }
        return null
    }

    fun getCarTypeIndex(value: String): Int {
        for (i in 0..data!!.size - 1) {
            // Returns the array position of the first record whose carlistId equals value, or -1.
            if (data!![i].carlistId == value) return  i
        }
        return -1
    }

    companion object

    {
        private var mInstance: EClaimCarType? = null

        @Synchronized
        fun instance(): EClaimCarType {
            // Synchronized, so concurrent first calls create only one instance.
            if (mInstance == null) mInstance = EClaimCarType(app.cyrolor.com.ApplicationHolder.get())
            return mInstance as EClaimCarType
        }

        fun serviceData(): MetaData.ServiceData {
            // A new ServiceData is built on every call, and its sharedPref is the key that init
            // and set use.
            return MetaData.ServiceData()
                .genService(
                    "information/meta-get-carType-list.service",
                    "maCarTypeVersion",
                    "EClaimCarType",
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_carType)
                )
        }

    }

}
