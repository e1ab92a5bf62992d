/*
 * Downloads terms content from information/get-terms.service as RvpTerms.JSONData. call turns
 * request into JSON and hands it with a Callback to RvpAPIService. When the result comes back, the
 * Callback parses a Response, saves its token to the App.Data preferences, and passes the Response
 * on to the subclass.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.RvpTerms
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpIF05Terms : RvpAPIService("information/get-terms.service") {
    var request = Request()

    fun call(response: Callback?) {
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        // A null callback fails here with NullPointerException before the base call is made.
        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        /**
         * Null when the server reply lacks a data field.
         */
        var data: RvpTerms.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Each successful parse overwrites App.Token with this reply's token, including a
                // null token.
                val editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()

                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                // Receives both parse failures and IOExceptions thrown by the typed onResponse,
                // together with the raw result.
                this.onFailure(e, result)
            }
        }
    }

}
