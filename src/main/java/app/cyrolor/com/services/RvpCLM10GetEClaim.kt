/*
 * Fetches the data for one case from the "EclaimData/GetAll" path. The request holds only accNo,
 * branchid, userid and ip. As in the other services, call() serializes the shared request to JSON
 * and passes it to the inherited call. The Callback converts the reply into a Response whose data
 * is an EClaimData and passes it on, or reports the error to onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.EClaimData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpRequestITPath
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpCLM10GetEClaim: RvpAPIService(RvpRequestITPath.mainPathEtc) {

    class JSONData{
        var accNo: String? = null
        var branchid: String? = null
        var userid: String? = null
        var ip: String? = null
    }

    class RequestData : RvpRequestITPath("EclaimData/GetAll"){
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
        // The JSON string is fixed at this point, so the request can be edited again for a later
        // call.
        call(jsonString, callback!!);
    }

    class Response : RvpResponseData() {
        var data: EClaimData = EClaimData()
    }

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // If toClass returns null, that result is turned into an IOException so that it
                // takes the same onFailure path as a parse error.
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
