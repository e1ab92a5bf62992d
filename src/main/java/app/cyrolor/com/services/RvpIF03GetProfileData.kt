/*
 * Loads profile data from information/get-profile-data.service as RvpProfileData.JSONData. The
 * request carries an empty data object. The Callback parses the reply, keeps the returned token in
 * the App.Data preferences, and only then forwards the typed Response. A reply that cannot be
 * parsed is routed to onFailure instead.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.RvpProfileData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpIF03GetProfileData : RvpAPIService("information/get-profile-data.service") {
    var request = Request()

    fun call(response: Callback?) {
        // request is read at this point, so edits made to it after call returns are not sent.
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        /**
         * Null when the reply omits data, so a parse that succeeds does not guarantee a profile is
         * present.
         */
        var data: RvpProfileData.JSONData? = null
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
                // apply writes to memory right away and to disk in the background, so the token is
                // visible without blocking this thread.
                editor.apply()

                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                // Only IOException is caught here. Other exceptions from parsing or from the
                // handler propagate to whatever invoked this callback.
                this.onFailure(e, result)
            }
        }
    }

}
