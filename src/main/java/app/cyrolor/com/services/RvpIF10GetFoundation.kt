/*
 * Requests the foundation operation list from the information/get-foundationoperation-list.service
 * path. call turns request into JSON and sends it through the inherited call together with the
 * callback. When the reply arrives, Callback.onResponse parses it, records the returned token, and
 * then dispatches either to the typed onResponse or to onFailure.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import android.content.Context
import app.cyrolor.com.data.RvpFoundation
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import java.io.IOException
import java.util.Date

class RvpIF10GetFoundation : RvpAPIService("information/get-foundationoperation-list.service")  {
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        var requestJson = gson.toJson(request, Request::class.java)
        // The !! throws a NullPointerException for a null callback, after the JSON has already
        // been built.
        call(requestJson, callback!!)
    }

    class RequestData {}
    class Response :  RvpResponseData() {
        /**
         * This is null when the reply omits data.
         */
        var data: RvpFoundation.JSONData?= null
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }
    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                    .edit().putString("App.Token", response!!.token)
                    .apply()

                // If the reply has no token, putString with null removes App.Token instead of
                // keeping the old value. apply updates the in-memory preferences at once and
                // writes to disk in the background.
                onResponse(response, result)
            } catch (ex: IOException) {
                // Only IOException is handled; a null parse result is raised as one.
                ex.printStackTrace()

                onFailure(ex, result)
            }
        }
    }

    /**
     * This is created with the service and reused for every call on this instance.
     */
    var  request = Request()
}
