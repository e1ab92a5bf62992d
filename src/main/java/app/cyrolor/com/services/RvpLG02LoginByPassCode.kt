/*
 * Logs in with a passcode alone and records the token the server returns. call serializes Request
 * with the Gson from AppUtils.buildRegistry and posts it. The Callback parses Response, saves its
 * token under App.Token in App.Data before forwarding, and reports unreadable replies through
 * onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpLG02LoginByPassCode: RvpAPIService("login/by-passcode.service") {

    var request = Request()

    fun call(callback: Callback) {
        val gSon = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val strJson = gSon.toJson(request, Request::class.java)
        call(strJson, callback)
    }

    abstract class Callback: RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val sharedPref = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                // Beyond the token, the caller receives phoneNumber, otpRef and otpToken. Their
                // names match the fields the confirm-OTP request sends.
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }

    class Request : RvpRequestData(){
        var data = RequestData()
    }

    class Response : RvpResponseData(){
        var phoneNumber: String? = null
        var data: Any? = null
        var otpRef: String? = null
        var otpToken: String? = null
    }

    class RequestData {
        /**
         * The only credential sent; it is nested under data in the JSON body.
         */
        var passCode: String? = null
    }

}
