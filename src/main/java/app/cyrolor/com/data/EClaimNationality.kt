/*
 * Keeps the nationality list cached in memory and persisted as JSON in the "Mee.Information"
 * shared preferences, under the key from serviceData(). The single instance from instance() loads
 * it in its constructor through init(). set() stores a new array and calls init() to reload it.
 * Lookups run over the same data array, either by position or by NationalityId, which is compared
 * as text or as a number depending on the method.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import app.cyrolor.com.R

class EClaimNationality private constructor(context: Context) {

    var data: Array<JSONData>? = arrayOf()

    init {
        init()
    }

    val nationality: Array<JSONData>?
        get() = if (data == null) {
            null
        } else data

    fun init() {
        val data = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString(serviceData().sharedPref, null)
        if (data != null) {
            this.data = AppUtils.loadService(Array<JSONData>::class.java, data)
        }
    }

    fun getNationalityNameAt(postion: Int): String? {
        // Returns null for a position below 0 or at or beyond data.size; getCountryInThaiAt below
        // uses the same bounds check.
        return if (postion > -1 && postion < data!!.size) data!![postion].NationalityName else null
    }

    /**
     * Parses each NationalityId with toInt and returns the first position whose number equals
     * NationalityId, or -1.
     */
    fun getNationalityIndex(NationalityId: Int): Int {
        for (i in data!!.indices) {
            if (NationalityId == data!![i].NationalityId!!.toInt())
                return i
        }
        return -1
    }

    /**
     * Matches NationalityId as text and returns that record's CountryInThai, or null when no
     * record matches; getNationalityThaiString performs the same lookup.
     */
    fun getNationalityString(value: String): String? {
        for (i in data!!.indices) {
            if (data!![i].NationalityId == value)
                return data!![i].CountryInThai
        }
        return null
    }

    fun getNationalityThaiString(value: String): String? {
        for (i in data!!.indices) {
            if (data!![i].NationalityId == value)
                return data!![i].CountryInThai
        }
        return null
    }

    fun getCountryInThaiAt(postion: Int): String? {
        return if (postion > -1 && postion < data!!.size) data!![postion].NationalityName else null
    }

    fun set(data: Array<JSONData>?) {
        val json = Gson().toJson(data)
        val editor = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString(serviceData().sharedPref, json)
        editor.apply()
        init()
    }

    class JSONData {
        var NationalityId:String? = null
        var NationalityName:String? = null
        var CountryInThai:String? = null
    }

    companion object {
        private var mInstance: EClaimNationality? = null

        @Synchronized
        fun instance(): EClaimNationality {
            if (mInstance == null) {
                mInstance = EClaimNationality(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance!!
        }

        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-nationality-list.service",
                    "maNationalityVersion",
                    EClaimNationality::class.java.simpleName,
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_nationality)
            )
        }
    }
}
