/*
 * Sends a refer request to the "Refer/Send" path. It names the case by accNo, carNo and vtmNo and
 * gives a target province and toHospital. Callers fill request.data.jsonData and then call call().
 * That method serializes the Request with Gson and passes the string and a non-null Callback to
 * the inherited call. The Callback parses the reply into a Response whose data returns only accNo,
 * or hands the error to onFailure.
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

class RvpCLM13RequestReferCase: RvpAPIService(RvpRequestITPath.mainPathEtc) {

    class JSONData{
        var accNo: String? = null
        var carNo: String? = null
        var branchid: String? = null
        var userid: String? = null
        var ip: String? = null
        var province: String? = null
        var vtmNo: String? = null
        var toHospital: String? = null
    }

    class RequestData : RvpRequestITPath("Refer/Send"){
        var jsonData: JSONData = JSONData()
    }

    class Request : RvpRequestData() {
        var data: RequestData  = RequestData()
    }

    /**
     * This request is reused between calls. Fields set for one referral stay in place for the next
     * call unless they are reset.
     */
    var request: Request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // serialize the request to JSON
        val jsonString: String = gson.toJson(request, Request::class.java)
        call(jsonString, callback!!);
    }

    class Responses {
        var accNo: String? = null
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
                // onFailure receives both the exception and the raw result, so the handler can
                // still inspect the server's reply.
                onFailure(e, result)
            }

        }

        abstract fun onResponse(response: Response, result: RvpAPIResult)
    }

}
