/*
 * Lists the users of one branch through "profile/users-in-branch.service". The caller puts the
 * branch id in request.data.branchId and calls call(), which serializes the request and sends it
 * through the base class. The reply's data is parsed into RvpUserInBranch.JSONData. The callback
 * saves the token before forwarding the result.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.RvpUserInBranch
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpPF03GetUserInBranch : RvpAPIService("profile/users-in-branch.service") {

    var request = Request()

    fun call(callback: Callback?) {
        val requestBody: String = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
                .toJson(request, Request::class.java)
        // A null callback fails this assertion, before anything is sent.
        call(requestBody, callback!!)
    }


    class Request: RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
        /**
         * Starts as null; the caller must assign it before call().
         */
        var branchId: String ?=null
    }

    class Response : RvpResponseData() {
        /**
         * Stays null if the reply has no data value, so subclasses should check it before use.
         */
        var data: RvpUserInBranch.JSONData ?= null
    }

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // Any exception other than IOException thrown while parsing or saving is not
                // caught here.
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // store the returned token
                val editor = theApplication.getInstance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                // The token is saved first, so a follow-up request started from the subclass
                // callback can use the new token.
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
        /**
         * Non-null whenever it is reached from the method above.
         */
        abstract fun onResponse(response: Response?, result: RvpAPIResult?)
    }

}
