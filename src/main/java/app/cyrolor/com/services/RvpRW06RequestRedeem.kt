/*
 * Builds and sends a reward redemption request to the store service root, then turns the reply
 * into a typed response. A caller takes the Request from getRequest, fills in the campaign,
 * delivery and amount fields, and calls call with a Callback. The request is serialized to JSON
 * and passed with that callback to the inherited call. When the service replies,
 * Callback.onResponse parses the result into Response and hands it to the two-argument onResponse,
 * or routes an IOException to onFailure. Most redeemer fields are read from the app info and user
 * session when RequestData is constructed, so they reflect the session at that moment, not the
 * moment call runs.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import session.UserSession
import app.command.callbacks.AppUtils.buildRegistry
import java.io.IOException
import java.util.Date

class RvpRW06RequestRedeem : RvpAPIService(
        "reward/request-redeem.service") {

     init {
        // Runs after the base constructor, so each instance targets SERVICEROOT.MACC_STORE with
        // the relative path given above.
        serviceRoot = SERVICEROOT.MACC_STORE
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class RequestData {
        var campaignId: String? = null
        var redeemerId: String? = RvpAppInfo.instance().userId
        /**
         * Joins the first and middle names with nothing between them, then adds a space and the
         * last name; for example A, B and C give "AB C".
         */
        var redeemerDesc: String = UserSession.store()
                .firstName()+UserSession.store()
                    .middleName()+" "+
                UserSession.store().lastName()
        var deliveryType: String? = null
        var deliveryAddress: String? = null
        var amount: Int = 1
        var description: String? = null
        var redeemerOrgId: String? = UserSession.store().orgId()
        var branchId: String? = UserSession.store().branchId()
        var userType: String = if (UserSession.store().isPolice) "POLICE" else "FOUNDATION"
        var scoreCollect: String? = UserSession.store().scoreCollect()
    }

    class Response : RvpResponseData() {
        var data: ResponseData? = null
    }

    class ResponseData {
        var redeemId: String? = null
        var usedPoints: Double? = null
    }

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

        abstract fun onResponse(response: Response, rvpApiResult : RvpAPIResult)

        override fun onResponse(rvpApiResult: RvpAPIResult) {
            try {
                // A null parse result is reported through onFailure as an IOException.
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
