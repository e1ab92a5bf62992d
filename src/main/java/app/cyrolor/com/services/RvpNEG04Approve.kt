/*
 * Sends the outcome of one negotiation round to the command root: cmdNo and timeNo, messages, a
 * score, approval and whether to meet again. call() serializes the request, and Callback parses
 * the reply, saves its token, then forwards the typed Response.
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

class RvpNEG04Approve : RvpAPIService("command/approve-negotiate.service") {

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request = Request()
    /**
     * The body is frozen into a string here, so request must be fully filled before call(). Later
     * edits to request do not change this send.
     */
    fun call(callback: Callback) {
        val jsonStr = AppUtils.buildRegistry(GsonBuilder(),Date::class.java, Date::class.java)
            .toJson(request, Request::class.java)
        call(jsonStr, callback)
    }

    class Requests {
        var cmdNo: String? = null
        var timeNo: Int? = null
        var msgByDesc : String? = null
        var msgDetail : String? = null
        var score : Int? = null
        var approve : Boolean? = null
        var agreeNextMeet : Boolean? = null
    }
    /**
     * Has no fields, so nothing inside the reply's data is kept; callers only get the base
     * RvpResponseData fields.
     */
    class Responses {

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
                // Saved before the subclass's onResponse runs, so the new token is already in
                // App.Data when that handler executes. apply() updates the in-memory preferences
                // at once and writes to disk in the background.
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
