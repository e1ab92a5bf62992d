/*
 * Requests a list of cases from the "EclaimData/GetList" path. The filter fields are dates,
 * branch, hospital, case number and an ordering flag. call() serializes the shared request with
 * Gson and passes it on. The Callback maps the reply into a Response whose data.cases is a list of
 * Cases rows, each holding accNo, province, date, time, branch and hospital. Every filter starts
 * as null, so callers set only the ones they need before calling call().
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

class RvpCLM11GetEClaimList: RvpAPIService(RvpRequestITPath.mainPathEtc) {

    class JSONData{
        /**
         * startDate and endDate are sent as plain strings. Their format is not checked here, so
         * callers must match what the server expects.
         */
        var startDate: String? = null
        var endDate : String? = null
        var branchId: String? = null
        var userid: String? = null
        var ip: String? = null
        var hospitalId: String? = null
        var caseNo: String? = null
        /**
         * orderBy is a nullable Boolean with no default. If left null, it is not sent as false;
         * how it appears depends on the Gson built by buildRegistry.
         */
        var orderBy: Boolean? = null
    }

    class RequestData : RvpRequestITPath("EclaimData/GetList"){
        var jsonData: JSONData = JSONData()
    }

    class Request : RvpRequestData() {
        var data: RequestData  = RequestData()
    }

    var request: Request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // serialize the request to JSON
        val jsonString: String = gson.toJson(request, Request::class.java)
        call(jsonString, callback!!);
    }

    class Responses {
        /**
         * This list starts as null and stays null if the parse does not fill it. Code that reads
         * cases must handle null as well as an empty list.
         */
        var cases: ArrayList<Cases>? = null
    }

    class Cases {
        var accNo : String? = null
        var accProvince: String? = null
        var accDate: String? = null
        var accTime: String? = null
        var branchId: String? = null
        var hospitalId: String? = null
    }

    class Response : RvpResponseData() {
        var data: Responses = Responses()
    }

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // A null parse result is reported through onFailure as an IOException.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }

        }

        abstract fun onResponse(response: Response, result: RvpAPIResult)
    }

}
