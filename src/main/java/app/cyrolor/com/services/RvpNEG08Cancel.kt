/*
 * Cancels one negotiation round, identified by cmdNo and timeNo, giving a reason, on the command
 * root. call() serializes request. Callback parses the reply into Response, stores its token in
 * App.Data and then forwards the typed response, or calls onFailure on an IOException.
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
import java.io.IOException
import java.util.Date

class RvpNEG08Cancel : RvpAPIService("command/cancel-neg.service") {

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    /**
     * One request object per service instance; call() reads it as it stands at that moment.
     */
    var request = Request()

    fun call(callback: Callback) {
        val jsonStr = AppUtils.buildRegistry(GsonBuilder(),Date::class.java, Date::class.java)
            .toJson(request, Request::class.java)
        call(jsonStr, callback)
    }

    class Requests {
        var cmdNo: String? = null
        var timeNo: Int? = null
        /**
         * Carried with cmdNo and timeNo inside the request's data object; stays null unless the
         * caller sets it.
         */
        var reason: String? = null
    }
    class Responses {
        /**
         * The only field read from the reply's data. data itself is null when the reply carries no
         * data object.
         */
        var message : String? = null
    }

    class Request : RvpRequestData() {
        var data = Requests()
    }

    class Response : RvpResponseData() {
        var data: Responses? = null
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
