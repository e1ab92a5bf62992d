/*
 * Loads the details of a single reward campaign by campaignId. It points at the MACC_STORE service
 * root instead of the default root that the report services use. Reply dates are parsed with
 * FORMAT_DATEFULL into an RvpRedeem. Unlike the report services, the Callback does not save a
 * token. It only parses the reply and forwards it, and any IOException goes to onFailure.
 */
package app.cyrolor.com.services

import app.cyrolor.com.data.RvpRedeem
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.command.callbacks.AppUtils
import com.google.gson.GsonBuilder
import session.UserSession
import java.io.IOException

class RvpRW02GetCampaign : RvpAPIService("reward/get-campaign.service") {
    init {
        // Runs once for each instance, before any call, so every request from this object goes to
        // the MACC_STORE root.
        serviceRoot = SERVICEROOT.MACC_STORE
    }
    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        var data: RvpRedeem? = null
    }

    class RequestData {
        var campaignId: String? = null
        /**
         * Evaluated once, when request is built along with the service. A later change to the
         * session's police flag or scoreCollect is not seen by an existing instance.
         */
        var userType: String = if (UserSession.holder.get().isPolice) "POLICE" else "FOUNDATION"
        var scoreCollect: String? = UserSession.holder.get().scoreCollect
    }

    var request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), java.util.Date::class.java, java.util.Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        call(json, callback!!)
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java, result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                // A null parse result is reported through onFailure as an IOException.
                onResponse(response!!, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
