/*
 * Asks the command root for one negotiate record. The caller fills request.data with cmdNo and
 * timeNo, and call() turns the whole request into a JSON string for the base service. The reply
 * comes back through Callback, which maps it onto Response (whose data is a NegotiateData) and
 * stores the reply's token in the app's private preferences. Only then does it pass the typed
 * response on; an empty or unreadable reply goes to onFailure instead.
 */
package app.cyrolor.com.services

import android.content.Context
import app.command.callbacks.AppUtils
import app.cyrolor.com.data.NegotiateData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpNEG03GetNegotiate        : RvpAPIService("command/get-negotiate.service") {

    init {
        // Selects the MACC_CMD root for the service path given to the base constructor.
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request = Request()

    fun call(callback: Callback) {
        // Date fields are written through the adapter buildRegistry registers for Date, so dates
        // reach the server in that adapter's format.
        val jsonStr = AppUtils.buildRegistry(GsonBuilder(),Date::class.java, Date::class.java)
            .toJson(request, Request::class.java)
        call(jsonStr, callback)
    }

    /**
     * Declared inner, so each instance is tied to an enclosing RvpNEG03GetNegotiate; the other
     * services in this package use plain nested classes.
     */
    inner class JSONData {
        var cmdNo: String? = null
        var timeNo: Int? = null
    }

    inner class Request : RvpRequestData() {
        var data = JSONData()
    }

    inner class Response : RvpResponseData() {
        var data: NegotiateData? = null
    }


    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                val app = theApplication.instance
                val sharedPref = app.getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
