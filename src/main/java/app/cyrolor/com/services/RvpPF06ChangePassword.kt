/*
 * Submits a new password to "profile/change-password.service". The caller sets
 * request.data.newPassword before call(), which serializes the request and hands it to the base
 * class. Response.data is an empty type. The callback therefore stores the token returned in the
 * base response and forwards the parsed object, with no other data to read.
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

class RvpPF06ChangePassword: RvpAPIService("profile/change-password.service") {

    var request = Request()

    fun call(callback: Callback?) {
        val requestBody: String = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
                .toJson(request, Request::class.java)
        // The assertion throws for a null callback before anything is sent.
        call(requestBody, callback!!)
    }

    class Request: RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
        /**
         * Starts as null and must be assigned by the caller before call().
         */
        var newPassword: String ?=null
    }

    class Response : RvpResponseData() {
        var data: ResponseData ?= null
    }

    /**
     * Declares no fields, so any keys inside the reply's data object are dropped when parsing.
     */
    class ResponseData {

    }

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // Parsed with FORMAT_DATEFULL. Only IOException is caught and sent to onFailure;
                // any other exception propagates.
                val response = result.toClass(Response::class.java, result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                // store the returned token
                val editor = theApplication.getInstance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                // The saved token is in preferences before the subclass learns the change
                // succeeded.
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
        /**
         * When reached from the method above, response is never null.
         */
        abstract fun onResponse(response: Response?, result: RvpAPIResult?)
    }

}
