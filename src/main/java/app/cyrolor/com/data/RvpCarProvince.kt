/*
 * Holds a car province list that is stored as JSON under the "CarProvince" key of the
 * "Mee.Information" preferences. There is one instance per process, built by instance() on first
 * use, and building it loads the stored string into data. set serializes the new data and writes
 * it with apply, then calls init, so data is replaced by what is read back from preferences. The
 * accessors all go through data!!, so they throw until something has been stored and loaded.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils

import json.JsonSerializer

class RvpCarProvince private constructor(context: Context) {

    class Province {
        var provinceId: String? = null
        var provinceName: String? = null
    }

    class JSONData {
        var carProviceVersion: Int = 0
        lateinit var provinces: Array<Province>
    }

    var data: JSONData? = null

    init {
        init()
    }

    fun getProvinces(): Array<Province> {
        return data!!.provinces
    }

    fun getProvinceAt(index: Int): RvpCarProvince.Province? {
        // The range check returns null instead of throwing; for a 3-element array, indexes 0 to 2
        // return entries while -1 and 3 return null.
        if (index > -1 && index < data!!.provinces!!.size)
            return data!!.provinces[index]
        return null
    }

    fun getProvinceIdAt(index: Int): String? {
        if (index > -1 && index < data!!.provinces!!.size)
            return data!!.provinces[index].provinceId
        return null
    }

    /**
     * Matches on provinceId, not position, by a linear scan. The first province with an equal id
     * wins, and an unmatched id gives null.
     */
    fun getProvinceNameAt(provinceId: String): String? {
        val list = getProvinces()
        for (sub in list) {
            if(provinceId == sub.provinceId) {
                return sub.provinceName
            }
        }
        return null
    }

    fun set(data: JSONData?) {
        val serializer = JsonSerializer()
        val json = serializer.toJson(data)

        val pref = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("CarProvince", json)
        editor.apply()

        // apply updates the in-memory preferences at once, so the read in init already sees the
        // string just written.
        init()
    }

    fun init()
    {
        val app = app.cyrolor.com.ApplicationHolder.get()
        val pref = app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)


        val re = pref.getString("CarProvince", null)
        // With no stored string, data keeps its previous value, which is null on a first run.
        if (null != re) {
            data = AppUtils.loadService(RvpCarProvince.JSONData::class.java, re) as RvpCarProvince.JSONData?
        }
    }

    companion object {
        private var mInstance: RvpCarProvince? = null

        @Synchronized
        fun instance(): RvpCarProvince {
            if (null == mInstance) {
                val app = app.cyrolor.com.ApplicationHolder.get()
                mInstance = RvpCarProvince(app)
            }

            return mInstance as RvpCarProvince
        }
    }
}
