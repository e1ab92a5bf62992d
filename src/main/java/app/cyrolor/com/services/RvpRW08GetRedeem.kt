/*
 * Fetches a single redemption by its redeemId from the store service root and delivers the parsed
 * reply to a caller-supplied Callback. The caller sets data.redeemId on the shared Request, then
 * calls call, which serializes the request to JSON and passes it with the callback to the
 * inherited call. Callback.onResponse parses the reply into Response with the full date format and
 * forwards it, while a null parse or an IOException reaches onFailure.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import app.cyrolor.com.data.RvpRedeem
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.command.callbacks.AppUtils.buildRegistry
import java.io.IOException
import java.util.Date

class RvpRW08GetRedeem : RvpAPIService(
        "reward/get-redeem.service") {

     init {
        serviceRoot = SERVICEROOT.MACC_STORE
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class RequestData {
        var redeemId: String? = null
    }

    class Response : RvpResponseData() {
        var data: RvpRedeem? = null
    }

    fun getRequest(): Request {
        return request
    }

    fun setRequest(request: Request){
        this.request = request
    }
    private var request = Request()

    /**
     * Arguments are evaluated in order, so the JSON is built first and a null callback then throws
     * NullPointerException before the inherited call is reached.
     */
    fun call(callback: Callback?) {
        call(buildRegistry(GsonBuilder(),
                                                   Date::class.java,
                                                   Date::class.java).toJson(request,
                                                                              Request::class.java), callback!!)
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, rvpApiResult: RvpAPIResult)

        override fun onResponse(rvpApiResult: RvpAPIResult) {
            try {
                val response: Response = rvpApiResult
                        .toClass(Response::class.java,
                                 rvpApiResult.FORMAT_DATEFULL)
                                 ?: throw IOException("Empty or unreadable response")

                onResponse(response, rvpApiResult)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, rvpApiResult)
            }
        }
    }
}
