/*
 * Fetches the police station list from Pintaou/GetPoliceStation under the PINTO service root.
 * Request adds no fields of its own, so the body holds only what RvpRequestPinto carries, and no
 * setup is needed before call(). Callback parses the reply with FORMAT_DATEFULL into Response and
 * calls the typed onResponse, or onFailure when parsing yields null.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.RvpPintoPoliceStation
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestPinto
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpMPA02GetPoliceStation: RvpAPIService("Pintaou/GetPoliceStation"){
    init {
        serviceRoot = SERVICEROOT.PINTO
    }

    var request = Request()
    class Request : RvpRequestPinto() {
    }

    class Response : RvpResponseData() {
        /**
         * Null when the reply lacks a data field; otherwise it holds an
         * RvpPintoPoliceStation.JSONData.
         */
        var data: RvpPintoPoliceStation.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(response: RvpAPIResult) {
            try {
                val data = response.toClass(Response::class.java, response.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                onResponse(data!!, response)
            }catch (e: IOException){
                e.printStackTrace()
                onFailure(e, response)
            }
        }
    }

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        call(json, callback!!)
    }

}
