/*
 * Requests address data from information/get-address-data.service and delivers it as
 * RvpAddress.JSONData. call serializes the request, whose data is empty, and passes it with a
 * Callback to RvpAPIService. Callback turns the raw result into a Response, stores its token in
 * the App.Data preferences, and then calls the typed onResponse.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.RvpAddress
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpIF02GetAddress : RvpAPIService("information/get-address-data.service") {
    var request = Request()

    fun call(response: Callback?) {
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        // The !! throws NullPointerException for a null callback before RvpAPIService.call runs.
        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        /**
         * Stays null when the reply has no data field, so the typed handler can receive a Response
         * without address data.
         */
        var data: RvpAddress.JSONData? = null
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
                editor.apply()

                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                // Also reached when the typed handler itself throws an IOException.
                this.onFailure(e, result)
            }
        }
    }
}
