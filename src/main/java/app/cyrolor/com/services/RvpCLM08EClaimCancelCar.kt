/*
 * Sends a car cancel request to the "Car/Cancel" path under RvpRequestITPath.mainPathEtc and
 * passes the parsed reply to a caller's Callback. Callers fill request.data.jsonData, then call
 * call(). That method turns the whole Request into JSON with Gson and hands the string to the
 * inherited call. The Callback turns the raw RvpAPIResult into a Response whose data holds accNo
 * and carNo.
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

class RvpCLM08EClaimCancelCar: RvpAPIService(RvpRequestITPath.mainPathEtc) {

    class JSONData{
        var accNo: String? = null
        var carNo: String? = null
        var branchid: String? = null
        var userid: String? = null
        var ip: String? = null
        var note: String? = null
    }

    class RequestData : RvpRequestITPath("Car/Cancel"){
        var jsonData: JSONData = JSONData()
    }

    class Request : RvpRequestData() {
        var data: RequestData  = RequestData()
    }

    /**
     * This request object is shared and can be changed. Set its jsonData fields before call(),
     * because the JSON is built from their values at that moment and later edits are not sent.
     */
    var request: Request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // serialize the request to JSON
        val jsonString: String = gson.toJson(request, Request::class.java)
        // The callback must not be null. If it is, !! throws NullPointerException after
        // serializing, and nothing is passed on.
        call(jsonString, callback!!);
    }

    class Responses {
        var accNo: String? = null
        var carNo: String? = null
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
