/*
 * Adds an injured person, given as an EClaimVictim, under an accident case and car. The reply
 * carries accNo, carNo and vicNo. Callers fill request.data.jsonData, then run call(), which turns
 * the request into JSON and passes it to the inherited call. Callback converts the raw result into
 * a Response or reports failure through onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.EClaimVictim
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpRequestITPath
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

// CLM03 เพิ่มผู้บาดเจ็บ
class RvpCLM03EClaimAddVictim : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        // Request::class.java is passed as the declared type, so Gson writes the fields of Request
        // as declared.
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    class RequestData: RvpRequestITPath("Victim/Add") {
        var jsonData = EClaimVictim()
    }

    class Response : RvpResponseData() {
        var data = Responses()
    }

    class Responses {
        /**
         * All three numbers are nullable and begin as null. Any of them the parsed reply leaves
         * unset stays null.
         */
        var accNo: String ?= null
        var carNo: String ?= null
        var vicNo: String ?= null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                // Only IOException is handled. An IOException thrown from the subclass's
                // onResponse is also caught and reported as a failure with the same result.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
