/*
 * Holds the police station list as a single lazily built object loaded from the "Mee.Information"
 * preferences: init() reads the stored JSON into data, and set() stores a new list and then
 * reloads it. Queries filter data by CHANGWATSHORTNAME, look up a station by name or id, or find
 * the province of the session's current station. getProvince() links to EClaimPlace by passing a
 * station's CHANGWATSHORTNAME to EClaimPlace.getProvincesName(), which compares it with CHANGWATID
 * values. That lookup finds a name only when both tables use the same codes.
 */
package app.cyrolor.com.data

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.theApplication
import json.JsonSerializer
import app.cyrolor.com.R
import session.UserSession

class EClaimPoliceStation private constructor(context: Context) {
    class JSONData(
        var POLICESTATIONID: String,
        var POLICESTATIONNAME: String,
        var CHANGWATSHORTNAME: String
    )

    var data: Array<JSONData>? = arrayOf()

    fun init() {
        val spfs = theApplication.application.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val spfData = spfs.getString(serviceData().sharedPref, null)
        if (spfData != null)
            data = AppUtils.loadService(Array<JSONData>::class.java, spfData) as Array<JSONData>
    }

    init {
        init()
    }

    fun getPoliceStationList(): Array<JSONData>? {
        return data?.let { it }
    }

    /**
     * Returns copies of the rows whose CHANGWATSHORTNAME equals provinceId, so callers can change
     * the results without touching the cached list; no match gives an empty list.
     */
    fun getPoliceStationByProvinceId(provinceId: String): ArrayList<JSONData> {
        val dataArray = ArrayList<JSONData>()
        data!!.forEach {
            if (it.CHANGWATSHORTNAME == provinceId)
                dataArray.add(
                    JSONData(
                        it.POLICESTATIONID,
                        it.POLICESTATIONNAME,
                        it.CHANGWATSHORTNAME
                    )
                )
        }
        return dataArray
    }

    /**
     * Compares the argument with CHANGWATSHORTNAME and builds copies in the same way as
     * getPoliceStationByProvinceId().
     */
    fun getPoliceStationByProvinceName(provinceId: String): ArrayList<JSONData> {
        val dataArray = ArrayList<JSONData>()
        data!!.forEach {
            if (it.CHANGWATSHORTNAME == provinceId)
                dataArray.add(
                    JSONData(
                        it.POLICESTATIONID,
                        it.POLICESTATIONNAME,
                        it.CHANGWATSHORTNAME
                    )
                )
        }
        return dataArray
    }

    /**
     * Returns the position in data of the first station with exactly this name, or -1.
     */
    fun getStationNameIndex(value: String): Int {
        data!!.forEachIndexed { index, s ->
            if (s.POLICESTATIONNAME == value)
                return index
        }
        return -1
    }

    /**
     * Gives an empty string rather than null when no station has this id.
     */
    fun getStationNameById(id: String): String {
        val station = data!!.find {
            it.POLICESTATIONID == id
        }
        return station?.POLICESTATIONNAME ?: ""
    }

    /**
     * The session's station id is read again for every row, and the first row whose
     * POLICESTATIONID matches decides the result.
     */
    fun getProvince(): String? {
        data!!.forEach { s ->
            // The session decides which of its two station ids is the current one
            if (s.POLICESTATIONID == if (UserSession.sessionHolder.get().usesSessionStation())
                    UserSession.sessionHolder.get().getSessionStationId()
                else
                    UserSession.sessionHolder.get().getStationId()
            ) {

                // Yields null when EClaimPlace has no CHANGWATID equal to this CHANGWATSHORTNAME;
                // the method also returns null below when no station matches.
                return EClaimPlace.instance().getProvincesName(s.CHANGWATSHORTNAME)
            }
        }
        return null
    }

    /**
     * Stores the serialized list under the serviceData() key and reloads it; apply() makes the new
     * value readable to init() at once.
     */
    fun set(datas: Array<JSONData>?) {
        val datasJson = JsonSerializer().toJson(datas)
        val spfs = theApplication.application.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val spfe = spfs.edit()
        spfe.putString(serviceData().sharedPref, datasJson)
        spfe.apply()
        this.init()
    }

    companion object {
        fun serviceData(): MetaData.ServiceData {
            return MetaData.ServiceData()
                .genService(
                    "information/meta-get-policeStation-list.service",
                    "maPoliceStationVersion",
                    EClaimPoliceStation::class.java.simpleName,
                    theApplication.application.getString(R.string.txt_policeStation)
                )
        }

        private var mInstance: EClaimPoliceStation? = null

        @Synchronized
        fun instance(): EClaimPoliceStation {
            if (mInstance == null) {
                mInstance = EClaimPoliceStation(theApplication.application)
            }
            return mInstance as EClaimPoliceStation
        }
    }
}
