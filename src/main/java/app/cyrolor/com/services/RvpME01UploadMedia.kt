/*
 * Uploads one file to Pintaou/UploadFile under the PINTO service root and returns the claim number
 * and running number from the reply. The caller sets the fields directly on request and then calls
 * call(). Callback parses the reply with FORMAT_DATEFULL and passes it to the typed onResponse, or
 * to onFailure when parsing yields null.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestPinto
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpME01UploadMedia: RvpAPIService("Pintaou/UploadFile"){
    companion object {
        /**
         * Because this is a var, any code can reassign it, and every later reader then sees the
         * new value.
         */
        var MIMETYPE_PDF = "application/pdf"
    }

    /**
     * Runs during construction, so every instance targets the PINTO root before call() can be
     * made.
     */
    init {
        serviceRoot = SERVICEROOT.PINTO
    }

    var request = Request()
    /**
     * These fields sit on the request itself, not under a nested data object as in the
     * RvpRequestData calls.
     */
    class Request : RvpRequestPinto() {
        var claimNo     : String? = null
        var catId       : String? = null
        var systemId    : String? = null
        var templateId  : String? = null
        var mimeType    : String? = null
        var dataSrc     : String? = null
    }

    class Responses {
        var claimNo     : String? = null
        var runningNo   : String? = null
    }

    class Response : RvpResponseData() {
        var data: Responses? = null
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
