/*
 * Asks the "open-app/get-appinfo.service" endpoint for app information. A caller may set
 * request.data.firebaseToken and then calls call(), which turns the Request into JSON with Gson
 * and hands the string to the inherited call(String, callback). The base class later delivers an
 * RvpAPIResult to Callback.onResponse. That method parses it into Response, writes the returned
 * token to shared preferences and then passes the parsed object to the subclass's two-argument
 * onResponse.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpOA02GetAppInfo: RvpAPIService("open-app/get-appinfo.service") {

    var request = Request()

    init {
        // Sets the inherited autoRetry field to 3 when the service object is built, so the value
        // is in place before any call.
        super.autoRetry = 3
    }

    fun call(callback: Callback?) {
        // A fresh Gson instance is built on every call by AppUtils.buildRegistry from a new
        // GsonBuilder and the Date class.
        val requestBody: String = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
                .toJson(request, Request::class.java)
        // The non-null assertion throws a NullPointerException here, before anything is sent, if
        // null is passed as the callback.
        call(requestBody, callback!!)
    }

    class Request: RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
        var firebaseToken: String ?= null
    }

    class Response : RvpResponseData() {
        var data: RvpAppInfo.JSONData ?= null
    }

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // Only IOException is caught below, so any other exception thrown while parsing or
                // saving leaves this method to whoever invoked onResponse.
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // store the returned token
                val editor = theApplication.getInstance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure by the IOException handler
                // below; the token is saved before the subclass sees the response.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
        /**
         * Subclasses implement this; when it is reached from the method above, response is never
         * null.
         */
        abstract fun onResponse(response: Response?, result: RvpAPIResult?)
    }

}
