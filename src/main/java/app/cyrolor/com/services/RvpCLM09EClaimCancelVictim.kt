/*
 * Sends a victim cancel request to the "Victim/Cancel" path under RvpRequestITPath.mainPathEtc,
 * keyed by accNo, carNo and vicNo. Callers fill request.data.jsonData and then call call(). That
 * method serializes the Request with a Gson built by AppUtils.buildRegistry and passes the string,
 * with a non-null Callback, to the inherited call. The Callback parses the reply into a Response
 * whose data echoes accNo, carNo and vicNo, or routes the error to onFailure.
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

class RvpCLM09EClaimCancelVictim: RvpAPIService(RvpRequestITPath.mainPathEtc) {

    class JSONData{
        var accNo: String? = null
        var carNo: String? = null
        var vicNo: String? = null
        var branchid: String? = null
        var userid: String? = null
        var ip: String? = null
        var note: String? = null
    }

    /**
     * The path string passed to RvpRequestITPath chooses the endpoint. The rest of the request
     * shape is nested under data.jsonData.
     */
    class RequestData : RvpRequestITPath("Victim/Cancel"){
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
        var accNo: String? = null
        var carNo: String? = null
        var vicNo: String? = null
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
