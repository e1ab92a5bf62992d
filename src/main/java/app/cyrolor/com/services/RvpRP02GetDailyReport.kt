/*
 * Requests daily totals for one accType and date from the daily summary endpoint. The day, month
 * and year are sent as strings. The flow is the same as the other report services. Callers set
 * request.data and call call(callback), which serializes the request with the AppUtils Gson. The
 * nested Callback parses the reply, writes its token to the App.Data preferences and then delivers
 * the typed Response. An unreadable reply is reported through onFailure.
 */
package app.cyrolor.com.services

import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import com.google.gson.GsonBuilder
import java.io.IOException
import android.content.Context
import android.content.SharedPreferences

class RvpRP02GetDailyReport : RvpAPIService("report/get-daily-summary.service") {
    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        /**
         * Starts as null and stays null unless the parsed reply fills it, so handlers must check
         * it before reading the four totals.
         */
        var data: JSONData? = null
    }

    class RequestData {
        /**
         * All four filter fields are nullable strings, not ints as in the monthly summary request,
         * so the caller controls their exact text form.
         */
        var accType: String? = null
        var day: String? = null
        var month: String? = null
        var year: String? = null
    }

    class JSONData {
        var total: Int = 0
        var totalDay: Int = 0
        var totalMonth: Int = 0
        var totalLastYear: Int = 0
    }

    var request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), java.util.Date::class.java, java.util.Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        // A null callback fails here with NullPointerException before the inherited call runs.
        call(json, callback!!)
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // Store the session token returned with the response
                val editor: SharedPreferences.Editor = theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // The token is overwritten on every parsed reply; a null response is reported
                // through onFailure.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
