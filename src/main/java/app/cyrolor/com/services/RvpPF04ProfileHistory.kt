/*
 * Fetches a user's history entries from "profile/log-history.service". Each entry is a History
 * with a Calendar time, build version, OS, OS version and device brand. RequestData takes its
 * userId from RvpAppInfo when it is created. The reply is parsed with the result's FORMAT_DATEFULL
 * constant passed to toClass. As in the other services, the token is stored before the subclass
 * gets the response.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class RvpPF04ProfileHistory: RvpAPIService("profile/log-history.service") {

    var request = Request()

    fun call(callback: Callback?) {
        val requestBody: String = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
                .toJson(request, Request::class.java)
        // A null callback throws at this assertion, before the request is sent.
        call(requestBody, callback!!)
    }


    class Request: RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
        /**
         * The default is read from RvpAppInfo.instance() when RequestData is created, which
         * happens when this service object is constructed. A userId that changes later is not
         * picked up unless request.data.userId is reassigned.
         */
        var userId: String ? = RvpAppInfo.instance().userId
    }

    class Response : RvpResponseData() {
        /**
         * The Kotlin initializers give data and history empty objects at construction.
         */
        var data: ResponseData = ResponseData()
    }

    class ResponseData {
        var history: ArrayList<History> = ArrayList()
    }

    /**
     * Each History field is nullable and stays null when an entry lacks that key.
     */
    class History {
        var logDateTime: Calendar ?= null
        var buildVersion: String ?= null
        var os: String ?= null
        var osVersion: String ?= null
        var mobileBrand: String ?= null
    }

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // FORMAT_DATEFULL is passed to toClass for this reply, whose History entries hold
                // Calendar values. Only IOException is caught; other exceptions propagate.
                val response = result.toClass(Response::class.java, result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                // store the returned token
                val editor = theApplication.getInstance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                // The token has already been saved when the subclass receives the history.
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
        /**
         * Never called with a null response from the method above.
         */
        abstract fun onResponse(response: Response?, result: RvpAPIResult?)
    }

}
