/*
 * Sets the status of one claim. Unlike the flat PINTO requests, claimNo and status sit in a nested
 * RequestData under the request's data field, while the path still resolves under the PINTO root.
 * call turns the request into JSON with a Gson from AppUtils.buildRegistry and sends it. The reply
 * is parsed into a bare Response. An empty or unreadable body becomes an IOException that goes to
 * onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

/**
 * Sets a claim's status, under the PINTO root but in the usual data envelope.
 */
class RvpPIN06UpdateStatus : RvpAPIService("Pintaou/UpdateStatus") {
    init {
        serviceRoot = SERVICEROOT.PINTO
    }

    var request = Request()

    class Request : RvpRequestData() {
        // Created up front, so callers set request.data.claimNo and request.data.status directly,
        // without a null check.
        var data = RequestData()
    }

    class RequestData {
        var claimNo: String? = null
        var status: String? = null
    }

    class Response : RvpResponseData()

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(response: RvpAPIResult) {
            try {
                onResponse(response.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response"), response)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, response)
            }
        }
    }

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // callback must not be null: the !! throws before the request is sent.
        call(gson.toJson(request, Request::class.java), callback!!)
    }
}
