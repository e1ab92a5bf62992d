/*
 * Sends an edited injured-person record, given as an EClaimVictim, to the service and reads back
 * accNo, carNo and vicNo. Callers fill request.data.jsonData and then run call(). call() turns the
 * request into JSON and gives it to the inherited call along with the callback. Callback parses
 * the reply into a Response and reports failures through onFailure.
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

// CLM06 แก้ไขผู้บาดเจ็บ
class RvpCLM06EClaimEditVictim : RvpAPIService(RvpRequestITPath.mainPathEtc) {
    var request = Request()
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request , Request::class.java)
        // If callback is null, a NullPointerException is thrown here, after the JSON is built and
        // before the inherited call runs.
        call(gson,callback!!)
    }

    class Request:RvpRequestData(){
        var data = RequestData()
    }

    /**
     * This uses the same EClaimVictim payload as the Victim/Add request, so only this path string
     * separates an edit from an add.
     */
    class RequestData: RvpRequestITPath("Victim/Edit") {
        var jsonData = EClaimVictim()
    }

    class Response : RvpResponseData() {
        var data = Responses()
    }

    class Responses {
        var accNo: String ?= null
        var carNo: String ?= null
        var vicNo: String ?= null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                // A null from toClass becomes an IOException, so handlers see empty and unreadable
                // replies the same way, in onFailure.
                val response = result.toClass(Response::class.java) ?: throw IOException("Empty or unreadable response")
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
