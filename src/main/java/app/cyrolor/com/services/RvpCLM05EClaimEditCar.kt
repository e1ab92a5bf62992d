/*
 * Sends an edited car, given as an EClaimCar, to the service, and the reply returns accNo and
 * carNo. Callers set request.data.jsonData before call(). call() turns the request into JSON and
 * passes it to the inherited call. Callback converts the raw result into a Response and routes
 * unreadable or empty replies to onFailure.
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

// CLM05 แก้ไขรถ
class RvpCLM05EClaimEditCar : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    /**
     * This has the same payload type as the Car/Add request, so only this path string decides
     * whether the car is added or edited.
     */
    class RequestData: RvpRequestITPath("Car/Edit") {
        var jsonData = EClaimCar()
    }

    class Response : RvpResponseData() {
        var data = Responses()
    }

    class Responses {
        /**
         * Both numbers are nullable and begin as null, so handlers must allow for either one being
         * absent.
         */
        var accNo: String ?= null
        var carNo: String ?= null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                // Only IOException is caught, so an IOException from the subclass's handler also
                // lands in onFailure; other exceptions propagate to the caller of onResponse.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
