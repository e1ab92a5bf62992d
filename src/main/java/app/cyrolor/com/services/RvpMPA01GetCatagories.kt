/*
 * Fetches the category list for a claim from Pintaou/GetCatagory under the PINTO service root.
 * call() serializes request, whose only own field is claimNo, and sends it. Callback parses the
 * reply with FORMAT_DATEFULL into Response, whose data holds an RvpPintoCategory.JSONData. It then
 * calls the typed onResponse, or onFailure if the reply cannot be parsed.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.RvpPintoCategory
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestPinto
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpMPA01GetCatagories: RvpAPIService("Pintaou/GetCatagory"){

    init {
        serviceRoot = SERVICEROOT.PINTO
    }

    var request = Request()
    class Request : RvpRequestPinto() {
        var claimNo: String? = null
    }

    class Response : RvpResponseData() {
        /**
         * Null when the reply has no data field, so handlers must check it before use.
         */
        var data: RvpPintoCategory.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(response: RvpAPIResult) {
            try {
                val data = response.toClass(Response::class.java, response.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                onResponse(data!!, response)
            }catch (e: IOException){
                e.printStackTrace()
                onFailure(e, response)
            }
        }
    }


    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        call(json, callback!!)
    }

}
