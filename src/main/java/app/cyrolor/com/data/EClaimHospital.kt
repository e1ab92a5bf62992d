/*
 * Keeps the hospital list cached in memory and persisted as JSON in the "Mee.Information" shared
 * preferences, under the key from serviceData(). The single lazily created instance loads that
 * JSON in its constructor through init(). set() stores a new array and then calls init() to reload
 * it. getHospitalIndex turns the cached records into HOSPITALLIST rows, optionally limited to one
 * CHANGWATSHORTNAME, and sorts them by name; the hospital property is that list unfiltered.
 * Lookups by HOSPITALID scan the same data array.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import com.google.gson.Gson
import app.cyrolor.com.R

class EClaimHospital private constructor(context: Context) {

    var data: Array<JSONData>? = arrayOf()

    init {
        init()
    }

    val hospital:ArrayList<HOSPITALLIST>
        get() {
            return getHospitalIndex(null)
        }

    val hospitals: Array<JSONData>?
        get() = if (data == null) {
            null
        } else data

    /**
     * Builds four parallel column lists from the records, zips them back into HOSPITALLIST rows by
     * index and sorts the rows. With a null argument every record is kept; otherwise only records
     * whose CHANGWATSHORTNAME equals the argument are kept. For example, records named "b", "A"
     * and "c", where only "b" and "c" carry the given value, yield ["b", "c"].
     */
    fun getHospitalIndex(CHANGWATSHORTNAME:String?): ArrayList<HOSPITALLIST> {
        var listHostpital: ArrayList<HOSPITALLIST> = ArrayList<HOSPITALLIST>()
        var listHostpital_HOSPITALID = ArrayList<String?>()
        var listHostpital_HOSPITALNAME = ArrayList<String?>()
        var listHostpital_Active = ArrayList<String?>()
        var listHostpital_CHANGWATSHORTNAME = ArrayList<String?>()
        // Reads the singleton's hospitals rather than this object's data. An absent or empty list
        // yields a new empty list.
        if (instance().hospitals == null || instance().hospitals!!.size == 0){
            return ArrayList<HOSPITALLIST>()
        }
        for (hospital in instance().hospitals!!.asList()){
            // The two checks on CHANGWATSHORTNAME exclude each other, so each record is added at
            // most once per call.
            if(CHANGWATSHORTNAME == null) {
            }else if (hospital.CHANGWATSHORTNAME == CHANGWATSHORTNAME){
                listHostpital_HOSPITALID.add(hospital.HOSPITALID)
                listHostpital_HOSPITALNAME.add(hospital.HOSPITALNAME)
                listHostpital_Active.add(hospital.Active)
                listHostpital_CHANGWATSHORTNAME.add(hospital.CHANGWATSHORTNAME)
            }
            if(CHANGWATSHORTNAME == null) {
                listHostpital_HOSPITALID.add(hospital.HOSPITALID)
                listHostpital_HOSPITALNAME.add(hospital.HOSPITALNAME)
                listHostpital_Active.add(hospital.Active)
                listHostpital_CHANGWATSHORTNAME.add(hospital.CHANGWATSHORTNAME)
            }
        }

        listHostpital_HOSPITALID = ArrayList<String?>(java.util.LinkedList<String?>(listHostpital_HOSPITALID))
        listHostpital_HOSPITALNAME = ArrayList<String?>(java.util.LinkedList<String?>(listHostpital_HOSPITALNAME))
        listHostpital_Active = ArrayList<String?>(java.util.LinkedList<String?>(listHostpital_Active))
        listHostpital_CHANGWATSHORTNAME = ArrayList<String?>(java.util.LinkedList<String?>(listHostpital_CHANGWATSHORTNAME))

        var count = 0
        // All four lists have equal length because each kept record adds to every one of them, so
        // count indexes the same record in each list.
        for (Hospital in listHostpital_HOSPITALID){
            listHostpital.add(HOSPITALLIST(listHostpital_HOSPITALID[count],listHostpital_HOSPITALNAME[count],listHostpital_Active[count],listHostpital_CHANGWATSHORTNAME[count]))
            count++
        }
        // Sorts case-insensitively by HOSPITALNAME; the comparator requires every HOSPITALNAME to
        // be non-null.
        java.util.Collections.sort(listHostpital, object : java.util.Comparator<HOSPITALLIST> {
            override fun compare(o1: HOSPITALLIST?, o2: HOSPITALLIST?): Int {
                return o1?.HOSPITALNAME!!.compareTo(o2?.HOSPITALNAME!!, ignoreCase = true)
            }
        })
        return listHostpital
    }

    fun init() {
        val data = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).getString(serviceData().sharedPref, null)
        if (data != null) {
            this.data = AppUtils.loadService(Array<JSONData>::class.java, data)
        }
    }

    /**
     * Returns the CHANGWATSHORTNAME of the first record whose HOSPITALID equals index, or null
     * when none matches; getHospitalsName below scans the same way for HOSPITALNAME.
     */
    fun getHospitalsCHANGWATSHORTNAME(index: String): String? {
        for (i in data!!.indices) {
            if (data!![i].HOSPITALID == index)
                return data!![i].CHANGWATSHORTNAME
        }
        return null
    }

    fun getHospitalsName(index: String): String? {
        for (i in data!!.indices) {
            if (data!![i].HOSPITALID == index)
                return data!![i].HOSPITALNAME
        }
        return null
    }

    fun set(data: Array<JSONData>?) {
        val json = Gson().toJson(data)
        val editor = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
        editor.putString(serviceData().sharedPref, json)
        editor.apply()
        init()
    }

    class JSONData {
        var  HOSPITALID:String? = null
        var  HOSPITALNAME:String? = null
        var  Active:String? = null
        var  CHANGWATSHORTNAME:String? = null
    }

    class HOSPITALLIST(HOSPITALID:String?,HOSPITALNAME:String?,Active:String?,CHANGWATSHORTNAME:String?) {
        var  HOSPITALID:String? = HOSPITALID
        var  HOSPITALNAME:String? = HOSPITALNAME
        var  Active:String? = Active
        var  CHANGWATSHORTNAME:String? = CHANGWATSHORTNAME
    }

    companion object {
        private var mInstance: EClaimHospital? = null

        @Synchronized
        fun instance(): EClaimHospital {
            if (mInstance == null) {
                mInstance = EClaimHospital(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance!!
        }

        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData().genService(
                    "information/meta-get-hospital-list.service",
                    "maHospitalVersion",
                    EClaimHospital::class.java.simpleName,
                    app.cyrolor.com.ApplicationHolder.get().getString(R.string.txt_hospital)
            )
        }
    }
}
