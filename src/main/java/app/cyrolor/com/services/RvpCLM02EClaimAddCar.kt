/*
 * Adds a car, given as an EClaimCar, to an accident case and reads the accNo and carNo from the
 * reply. Callers set request.data.jsonData before call(). call() turns the request into JSON and
 * hands it to the inherited call. Callback parses the reply into a Response and routes a missing
 * or unreadable one to onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.EClaimCar
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpRequestITPath
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

// CLM02 เพิ่มรถ
class RvpCLM02EClaimAddCar : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    /**
     * Every CLM service here uses mainPathEtc, so this string and the payload type are all that
     * set this request apart from the others.
     */
    class RequestData: RvpRequestITPath("Car/Add") {
        var jsonData = EClaimCar()
    }

    class Response : RvpResponseData() {
        var data = Responses()
    }

    class Responses {
        /**
         * Both numbers are nullable and stay null unless the parsed reply sets them, so handlers
         * must check them before use.
         */
        var accNo: String ?= null
        var carNo: String ?= null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                // A null from toClass is turned into an IOException so that it goes down the same
                // onFailure path as a parse error.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
