/*
 * Sends a month, year and accType query to the monthly summary endpoint and returns case counts
 * per region. Callers fill request.data and then invoke call(callback). The request is turned into
 * JSON by a Gson built with AppUtils.buildRegistry and handed to the inherited call. When the
 * reply arrives, Callback parses it into Response, saves its token under App.Token in the App.Data
 * preferences, and only then passes the typed response on. If parsing gives null, the failure goes
 * to onFailure instead.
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
import java.util.ArrayList
import android.content.Context
import android.content.SharedPreferences

class RvpRP01MonthlySummaryList : RvpAPIService("report/get-monthly-summary.service") {
    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class RequestData {
        var month: Int = 0
        var year: Int = 0
        var accType: Int = 0
    }

    class Response : RvpResponseData() {
        var data = JSONData()
    }

    class JSONData {
        var cases: ArrayList<Cases> = arrayListOf()
    }

    class Cases {
        var regionName: String? = null
        var sumInjure: Int = 0
        var sumDeadAtPlace: Int = 0
        var sumDeadWhileRefer: Int = 0
        var sumDeadAtHospital: Int = 0
        var total: Int = 0
        var totalDead: Int = 0
    }

    /**
     * Created with the service. Set request.data.month, year and accType before calling call; any
     * field left alone goes out as its Int default of 0.
     */
    var request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), java.util.Date::class.java, java.util.Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        // The nullable parameter is forced with !!, so a null callback throws NullPointerException
        // before any request is sent.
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
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                // This runs after apply(), and apply() updates the in-memory preferences at once,
                // so the subclass already sees the new token.
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException thrown by the subclass's typed onResponse also ends up here and
                // is reported as a failure.
                onFailure(e, result)
            }
        }
    }
}
