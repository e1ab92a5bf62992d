/*
 * Fetches the branch list from the information/get-branch-list.service path and hands the parsed
 * reply to a caller's Callback. call serializes request to JSON and passes it to the inherited
 * call. The reply comes back through Callback.onResponse, which parses it, saves the returned
 * token, and then calls either the typed handler or onFailure.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import android.content.Context
import app.cyrolor.com.data.RvpBranch
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import java.io.IOException
import java.util.Date

class RvpIF08GetBranch : RvpAPIService("information/get-branch-list.service") {
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        var requestJson = gson.toJson(request, Request::class.java)
        // The JSON is built first; a null callback then makes !! throw a NullPointerException
        // before the inherited call is made.
        call(requestJson, callback!!)
       }
    var request = Request()
    /**
     * This class has no fields, so the request's data member is sent as an empty JSON object.
     */
    class RequestData {}

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        /**
         * This stays null when the reply carries no data member, so handlers must check it.
         */
        var data: RvpBranch.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                    .edit().putString("App.Token", response!!.token)
                    .apply()

                // The token is written before this call, so the stored value is already updated
                // when the subclass handler runs. An IOException thrown by that handler also ends
                // up in the catch below.
                onResponse(response, result)
            } catch (ex: IOException) {
                // Only IOException is caught; a null parse result is raised as one.
                ex.printStackTrace()

                onFailure(ex, result )
            }
        }
    }
}
