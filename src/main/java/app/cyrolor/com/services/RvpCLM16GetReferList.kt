/*
 * Requests a list of referral cases from the Refer/GetList path under the mainPathEtc root,
 * filtered by the branch, user, ip and start and end date strings in JSONData. Callers fill
 * request.data.jsonData and then call call(), which turns the whole Request into JSON and passes
 * it to the base service's call. The reply reaches Callback, is parsed into Response and goes to
 * the subclass with the cases in data.cases. Unlike the command services beside it, this callback
 * stores no token.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpRequestITPath
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

public class RvpCLM16GetReferList : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request: Request = Request()

    class Responses {
        var cases: ArrayList<Cases> = ArrayList<Cases>()
    }

    class Response : RvpResponseData() {
        var data: Responses = Responses()
    }

    class Cases {
        var accNo: String? = null
        var fromHospital: String? = null
        var isRefered: String? = null
        var referNo: String? = null
        var seq: String? = null
        var toHospital: String? = null
        var vicNo: String? = null
        var vtmCardNumber: String? = null
        var vtmGender: String? = null
        var vtmName: String? = null
        var vtmNationality: String? = null
        var vtmSurname: String? = null
    }

    class JSONData {
        var branchid: String? = null
        var endDate: String? = null
        var ip: String? = null
        var startDate: String? = null
        var userid: String? = null
        var username: String? = null
    }

    class RequestData : RvpRequestITPath("Refer/GetList") {
        var jsonData: JSONData = JSONData()
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    /**
     * Serializes request with a Gson built by AppUtils.buildRegistry for Date, so every field must
     * be set before calling; changes made afterwards are not part of this request.
     */
    fun call(callback: Callback) {
        val gson =
            AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val requestData: String = gson.toJson(request, Request::class.java)

        call(requestData, callback)

    }

    abstract class Callback : RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // A null parse result is raised as an IOException, so it reaches onFailure the
                // same way a read error does; only IOException is caught here.
                val response: Response = result!!.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }

        abstract fun onResponse(response: Response, result: RvpAPIResult)
    }
}
