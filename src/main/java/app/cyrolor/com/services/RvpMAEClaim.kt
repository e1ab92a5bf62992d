/*
 * Sends a claim request to the path held in RvpRequestITPath.mainPathEtc and hands the reply to a
 * Callback. call() serializes request with Gson and passes it to the base service. Callback parses
 * the reply into Response and calls the typed onResponse, or calls onFailure when parsing yields
 * nothing. Unlike the register call, no token is stored.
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

class RvpMAEClaim: RvpAPIService(RvpRequestITPath.mainPathEtc){
    var request = Request()
    class Request : RvpRequestData() {
        var data = RequestData()
    }
    class RequestData: RvpRequestITPath(""){

    }

    class Response : RvpResponseData() {
        /**
         * Typed as Any, so Gson fills it with generic maps, lists, strings and numbers. It stays
         * an empty array when the reply has no data field.
         */
        var data = arrayOf<Any>()
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(response: RvpAPIResult) {
            try {
                val data = response.toClass(Response::class.java)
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
