/*
 * Cancels an accident case. Unlike the other CLM services, it sends a small JSONData body instead
 * of a shared data class, and the reply returns only accNo. Callers set the fields of
 * request.data.jsonData and then run call(), which turns the request into JSON and passes it to
 * the inherited call. Callback turns the raw result into a Response or reports failure through
 * onFailure.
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

// CLM07 ยกเลิกเคสละเมิด
class RvpCLM07EClaimCancelAccident : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    class RequestData: RvpRequestITPath("Accident/Cancel") {
        /**
         * This is the only CLM service here whose payload is a nested JSONData instead of an
         * EClaimData, EClaimCar or EClaimVictim from the data package.
         */
        var jsonData = JSONData()
    }

    /**
     * All five fields are nullable strings that start as null. Nothing here checks that they are
     * set before call() runs.
     */
    class JSONData {
        var accNo: String ?= null
        var branchid: String ?= null
        var ip: String ?= null
        var note: String ?= null
        var userid: String ?= null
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
                // Only IOException is handled, and that includes one thrown from the subclass's
                // onResponse. Other exceptions are not caught here.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
