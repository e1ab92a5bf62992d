/*
 * Requests car province data from information/get-car-province-data.service as
 * RvpCarProvince.JSONData. call serializes request and passes it to RvpAPIService with a Callback.
 * The Callback maps the raw result to a Response, writes its token under App.Token in the App.Data
 * preferences, and then calls the subclass's onResponse. Failures to parse go to onFailure
 * instead.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.RvpCarProvince
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpIF07GetCarProvince : RvpAPIService("information/get-car-province-data.service") {
    var request = Request()

    fun call(response: Callback?) {
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        // A null callback throws NullPointerException here before the base service is reached.
        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        /**
         * Null if the reply carries no data field, even though the parse succeeded.
         */
        var data: RvpCarProvince.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // The token is stored before the typed handler runs, so that handler sees the
                // updated App.Token.
                val editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()

                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                // Also invoked when the typed onResponse throws an IOException, so onFailure can
                // follow partial handling.
                this.onFailure(e, result)
            }
        }
    }

}
