/*
 * Lists redemptions from the store service root, filtered and ordered by the fields of
 * RequestData, and returns them as RedeemsData entries inside ResponseData. The caller edits the
 * Request from getRequest, or replaces it with setRequest, then calls call. The request goes out
 * as JSON, and the reply comes back through Callback.onResponse. Unlike the other redeem services
 * here, this reply is parsed with a literal date pattern, and that pattern governs how createTime
 * is read.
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
import java.util.ArrayList
import java.util.Date

class RvpRW09ListRedeem : RvpAPIService(
        "reward/list-redeem.service") {

     init {
        serviceRoot = SERVICEROOT.MACC_STORE
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class RequestData {
        var redeemerId: String? = null
        var orderBy: String? = null
        var descend: Boolean? = null
        var showOnlyActive: Boolean? = null
    }

    class Response : RvpResponseData() {
        var data: ResponseData? = null
    }

    class ResponseData {
        var redeems: ArrayList<RedeemsData>? = null
    }

    class RedeemsData {
        var redeemId: String? = null
        var redeemerId: String? = null
        var amount: Int = 0
        var point: Int = 0
        var status: String? = null
        var createTime: Date? = null
        var redeemerDesc: String? = null
        var branchId: String? = null
        var redeemerOrgId: String? = null
        var campaignName: String? = null
        var campaignImageNo: String? = null

        var deliveryType: String? = null
        var deliveryAddress: String? = null
    }

    /**
     * Returns the live instance, so any change made to its data is what the next call sends.
     */
    fun getRequest(): Request {
        return request
    }

    fun setRequest(request: Request){
        this.request = request
    }
    private var request = Request()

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
                val response: Response? = rvpApiResult
                        .toClass(Response::class.java,
                                 "yyyy-MM-dd'T'HH:mm:ss.SSSz")

                // A null parse result goes to onFailure with a bare Throwable that carries no
                // message, while an IOException thrown during parsing is printed and passed on as
                // it is; other exceptions are not caught.
                if (response != null)
                    onResponse(response, rvpApiResult)
                else
                    onFailure(Throwable(), rvpApiResult)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, rvpApiResult)
            }
        }
    }
}
