/*
 * Sends a satisfaction score and description for a redemption to the store service root and
 * returns the identifiers given back in ResponseData. The caller fills redeemId, score and
 * description on the Request from getRequest and calls call, which serializes the request to JSON
 * and hands it with the Callback to the inherited call. The reply is parsed into Response with the
 * full date format and given to the two-argument onResponse.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.command.callbacks.AppUtils.buildRegistry
import java.io.IOException
import java.util.Date

class RvpRW12RateSatisfaction : RvpAPIService("reward/rate-satisfaction.service") {

     init {
        serviceRoot = RvpAPIService.SERVICEROOT.MACC_STORE
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class RequestData {
        var redeemId: String? = null
        /**
         * Defaults to 0, and the code here sets no range on it.
         */
        var score: Int = 0
        var description: String? = null
    }

    class Response : RvpResponseData() {
        var data: ResponseData? = null
    }

    class ResponseData {
        var branchId: String? = null
        var redeemerOrgId: String? = null
        var redeemId: String? = null
        var campaignId: String? = null
    }

    fun getRequest(): Request {
        return request
    }

    fun setRequest(request: Request){
        this.request = request
    }
    /**
     * Created when the service is constructed; setRequest swaps it for another instance, and call
     * serializes whichever instance is current.
     */
    private var request = Request()

    fun call(callback: Callback?) {
        call(buildRegistry(GsonBuilder(),
                                                   Date::class.java,
                                                   Date::class.java).toJson(request,
                                                                              Request::class.java), callback!!)
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, rvpApiResult: RvpAPIResult)

        /**
         * A null parse result is raised as an IOException; only IOException
         * is passed to onFailure.
         */
        override fun onResponse(rvpApiResult: RvpAPIResult) {
            try {
                val response: RvpRW12RateSatisfaction.Response = rvpApiResult
                        .toClass(RvpRW12RateSatisfaction.Response::class.java,
                                 rvpApiResult.FORMAT_DATEFULL)
                        ?: throw IOException("Response body could not be parsed")

                onResponse(response, rvpApiResult)
            } catch (e: IOException) {
                // Exceptions other than IOException, including any thrown by the two-argument
                // onResponse, propagate out of this method.
                e.printStackTrace()
                onFailure(e, rvpApiResult)
            }
        }
    }

}
