/*
 * Creates an accident case on the service from an EClaimData and reads the new case's accNo from
 * the reply. Callers fill request.data.jsonData and then run call(), which turns the whole request
 * into JSON and passes it, with the callback, to the inherited call. The nested Callback turns the
 * raw RvpAPIResult into a Response and sends replies it cannot read to onFailure.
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

// CLM01 เพิ่มเคสละเมิด
class RvpCLM01EClaimAddAccident : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        // If callback is null, a NullPointerException is thrown here, after the JSON is built but
        // before the inherited call runs.
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    class RequestData: RvpRequestITPath("Accident/Add") {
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
                // Only IOException is caught, so one thrown from the subclass's own onResponse
                // also reaches onFailure; other exceptions escape.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
