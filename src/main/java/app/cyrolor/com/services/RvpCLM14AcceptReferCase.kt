/*
 * Answers a refer request through the "Refer/Receive" path. It identifies the case by accNo,
 * victimNo and seqNo, and the accept flag gives the answer. call() serializes the shared request
 * with Gson and passes it to the inherited call. The Callback parses the reply into a Response
 * whose data carries only a msg string, or reports the error to onFailure.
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

class RvpCLM14AcceptReferCase: RvpAPIService(RvpRequestITPath.mainPathEtc) {

    class JSONData{
        var accNo: String? = null
        var victimNo: String? = null
        var branchid: String? = null
        var userid: String? = null
        var ip: String? = null
        var seqNo: String? = null
        /**
         * accept is a nullable Boolean and starts as null. Callers must set it to true or false on
         * purpose, because nothing here checks that it was set before sending.
         */
        var accept: Boolean? = null
    }

    class RequestData : RvpRequestITPath("Refer/Receive"){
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
         * msg is the only field read from the reply's data. It stays null when the reply has no
         * such value.
         */
        var msg: String? = null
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
