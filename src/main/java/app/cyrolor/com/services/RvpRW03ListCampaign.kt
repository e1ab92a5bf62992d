package app.cyrolor.com.services

import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.command.callbacks.AppUtils
import com.google.gson.GsonBuilder
import session.UserSession
import java.io.IOException
import java.util.ArrayList
import java.util.Date

/**
 * Lists reward campaigns from the MACC_STORE root. The request carries optional ordering and
 * active-only flags, plus a user type and scoreCollect read from UserSession. Callers adjust
 * request.data and invoke call(callback); the request is serialized with the AppUtils Gson. The
 * Callback parses the campaign list with FORMAT_DATEFULL so that startDate and endDate become Date
 * objects. No token is stored.
 */
class RvpRW03ListCampaign : RvpAPIService("reward/list-campaign.service") {
    init {
        serviceRoot = SERVICEROOT.MACC_STORE
    }
    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        var data: ArrayList<ResponseData>? = null
    }

    class RequestData {
        var orderBy:String? =null
        var descend: Boolean? = null
        var showOnlyActive:Boolean? = null
        /**
         * Read from UserSession.holder when the service is constructed. It is POLICE for police
         * users and FOUNDATION for everyone else.
         */
        var userType: String = if (UserSession.holder.get().isPolice) "POLICE" else "FOUNDATION"
        var scoreCollect: String? = UserSession.holder.get().scoreCollect
    }

    class ResponseData {
        var coverImgNo: String? = null
        var maxRedeem: Int = 0
        var point: Int = 0
        var campaignId: String? = null
        var redeemed: Int = 0
        var name: String? = null
        var description: String? = null
        var endDate: Date? = null
        var startDate: Date? = null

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
                // FORMAT_DATEFULL tells the parser how to read startDate and endDate. A date in
                // any other format can make parsing fail.
                val response = result.toClass(Response::class.java, result.FORMAT_DATEFULL)
                // A null parse is reported through onFailure with a bare Throwable, not an
                // IOException, so handlers cannot rely on the exception's type or message.
                if (response != null) {
                    onResponse(response, result)
                }
                else onFailure(Throwable(), result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
