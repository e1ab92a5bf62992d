/*
 * Attaches one uploaded file, named by runningNo, to the claim named by claimNo. The caller fills
 * request and passes a Callback to call. call turns the request into JSON with a Gson from
 * AppUtils.buildRegistry and sends it through the base service under the PINTO root. The reply is
 * parsed into a Response that adds no fields to RvpResponseData, so success and message come from
 * the base fields alone. An empty or unreadable body becomes an IOException that goes to
 * onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestPinto
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

/**
 * Commits one uploaded file (runningNo) to its claim, under the PINTO root; the reply carries only its code.
 */
class RvpPIN04CommitClaim : RvpAPIService("Pintaou/CommitClaim") {
    init {
        serviceRoot = SERVICEROOT.PINTO
    }

    var request = Request()

    class Request : RvpRequestPinto() {
        var claimNo: String? = null
        var runningNo: String? = null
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
        // A null callback throws at the !! before the request is sent.
        call(gson.toJson(request, Request::class.java), callback!!)
    }
}
