/*
 * Caches police stations as a process-wide singleton, read from the "pintoPoliceStations"
 * preference key through AppUtils.loadService. set() writes new data back with Gson and then
 * reloads. Until something is stored, data stays null, so each reader here handles null.
 */
package app.cyrolor.com.data

import android.content.Context

import app.cyrolor.com.theApplication

import com.google.gson.Gson

import session.UserSession

import app.command.callbacks.AppUtils

class RvpPintoPoliceStation private constructor(context: Context) {
    companion object {

        private var mInstance: RvpPintoPoliceStation? = null

        @Synchronized
        fun instance(): RvpPintoPoliceStation {
            if (mInstance == null) {
                mInstance = RvpPintoPoliceStation(app.cyrolor.com.ApplicationHolder.get())
            }
            return mInstance as RvpPintoPoliceStation
        }
    }

    class JSONData {
        var policeStation: Array<PoliceStation>? = null
    }

    class PoliceStation {
        var policeStationId: String? = null
        var policeStationName: String? = null
        var policeStationAddress: String? = null
        var branchId: String? = null
        var policeProvince: String? = null
    }

    /**
     * Null until stored JSON is found. A later load that finds no stored JSON leaves the previous
     * value in place.
     */
    var data: JSONData? = null

    init {
        init()
    }

    fun init() {
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val json = sp.getString("pintoPoliceStations", null)
        if (json != null) {
            data = AppUtils.loadService(JSONData::class.java, json)
        }
    }

    @JvmOverloads
    fun findAddress(policeStationId: String? = UserSession.sessionStore.get().getPoliceStationId()): String {
        var result = ""
        if(policeStationId != null && data != null) {
            if (data?.policeStation != null) {
                for (i in 0 until data!!.policeStation!!.size) {
                    val address = data!!.policeStation!![i].policeStationAddress
                    if (address != null && data!!.policeStation!![i].policeStationId == policeStationId)
                        result = address
                }
            }
        }
        return result
    }

    fun getPoliceStations(): Array<PoliceStation>? {
        return data?.policeStation
    }

    fun set(data: JSONData) {
        // apply() writes asynchronously, but the preferences' in-memory copy already holds the new
        // string, so the init() call that follows reads it.
        val serializeData = Gson().toJson(data)
        val sp = app.cyrolor.com.ApplicationHolder.get().getSharedPreferences("Mee.Information", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("pintoPoliceStations", serializeData)
        editor.apply()
        init()
    }
}
