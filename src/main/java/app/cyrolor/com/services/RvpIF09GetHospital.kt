/*
 * Fetches the hospital list from the information/get-hospital-list.service path and delivers the
 * parsed reply to a caller's Callback. The caller may edit request before call, which serializes
 * it and sends it through the inherited call. Callback.onResponse parses the reply, stores its
 * token in the App.Data preferences, and then calls either the typed handler or onFailure.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import android.content.Context
import app.cyrolor.com.data.RvpHospital
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import java.io.IOException
import java.util.Date

class RvpIF09GetHospital : RvpAPIService("information/get-hospital-list.service") {
    class RequestData {}
    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        var data: RvpHospital.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        /**
         * This receives the raw result. Only IOException is caught, so any other exception from
         * parsing, the preferences write or the typed handler propagates to the code that invoked
         * this method.
         */
        override fun onResponse(result: RvpAPIResult) {

            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                    .edit().putString("App.Token", response!!.token)
                    .apply()

                onResponse(response, result)
            } catch (ex: IOException) {
                // A null parse result is reported through onFailure as an IOException.
                ex.printStackTrace()

                onFailure(ex, result)
            }
        }
    }
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        var requestJson = gson.toJson(request, Request::class.java)
        // A null callback makes !! throw a NullPointerException after serialization but before
        // anything is handed to the inherited call.
        call(requestJson, callback!!)
    }

    /**
     * There is one Request per service instance. Whatever it holds when call runs is what gets
     * serialized, and nothing resets it afterwards.
     */
    var request = Request()
}
