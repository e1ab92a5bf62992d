/*
 * Queries the open-app status endpoint for the server's url, version and minVersion. Unlike the
 * command services, it sets no serviceRoot and sets autoRetry to 3 on the base service. The
 * request carries an empty data object. Callback parses the reply, saves its token and forwards
 * the typed response.
 */
package app.cyrolor.com.services

import android.content.Context
import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.util.Date

class RvpOA01GetServerStatus : RvpAPIService("open-app/get-status.service") {

    init {
        autoRetry = 3
    }

    var request = Request()

    fun call(callback: Callback) {
        val jsonStr = AppUtils.buildRegistry(GsonBuilder(),Date::class.java, Date::class.java)
            .toJson(request, Request::class.java)
        call(jsonStr, callback)
    }

    class RequestData {

    }
    class ResponseData {
        var url: String? = null
        var version: String? = null
        var minVersion: String? = null
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }
    class Response : RvpResponseData() {
        /**
         * Starts as an empty ResponseData, but a reply that sends data as null still replaces it
         * with null.
         */
        var data = ResponseData()
    }


    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                // No null check here: a null result fails at response!! below. The resulting
                // NullPointerException is caught by the broad catch and sent to onFailure like any
                // other exception.
                val response = result.toClass(Response::class.java)

                val app = theApplication.instance
                val sharedPref = app.getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: Exception) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
