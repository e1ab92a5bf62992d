/*
 * Fetches disclaimer content from information/get-disclaimer.service as RvpDisclaimer.JSONData.
 * The request's data object is empty, so the body carries only what RvpRequestData adds. The
 * Callback parses the reply, stores the token in the App.Data preferences, and then invokes the
 * typed onResponse. An IOException is reported through onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.RvpDisclaimer
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpIF06Disclaimer : RvpAPIService("information/get-disclaimer.service") {
    var request = Request()

    fun call(response: Callback?) {
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        // !! turns a null callback into a NullPointerException here, so the base call never sees
        // null.
        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        /**
         * Stays null when the reply omits data.
         */
        var data: RvpDisclaimer.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                val editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                // apply does not block, and the stored token can already be read in memory when
                // onResponse runs just after.
                editor.apply()

                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                // Catches IOExceptions from parsing and from the subclass handler alike. Any other
                // exception type propagates.
                this.onFailure(e, result)
            }
        }
    }

}
