/*
 * Sends an edited accident case, given as an EClaimData, to the service and reads the accNo back
 * from the reply. Callers fill request.data.jsonData, then run call(). call() turns the request
 * into JSON and hands it, with the callback, to the inherited call. Callback parses the reply into
 * a Response and passes problems to onFailure.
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

// CLM04 แก้ไขเคสละเมิด
class RvpCLM04EClaimEditAccident : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        // A null callback throws NullPointerException here. The serialised JSON is then thrown
        // away and never sent.
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    /**
     * This uses the same EClaimData payload type as the Accident/Add request, so only this path
     * string separates an edit from a create.
     */
    class RequestData: RvpRequestITPath("Accident/Edit") {
        var jsonData = EClaimData()
    }

    class Response : RvpResponseData() {
        var data = Responses()
    }

    class Responses {
        var accNo: String ?= null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                // The typed onResponse runs only when toClass gives a non-null Response. A null
                // result is turned into an IOException instead.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
