/*
 * Submits a one-time password together with the phone number, OTP token and reference, and stores
 * the token in the reply. call serializes Request through a Gson from AppUtils.buildRegistry and
 * posts it. The Callback parses Response, overwrites App.Token in the App.Data preferences and
 * then forwards, so once this reply parses, any token saved by an earlier login is replaced.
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

class RvpLG03ConfirmOTP: RvpAPIService("login/confirm-otp.service") {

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
                // Runs before the subclass callback. A reply without a token clears App.Token,
                // because putString with null acts as a remove.
                editor.apply()

                // A null response has already gone to onFailure, so this is reached only with a
                // parsed response.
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
        var data: Any? = null
    }

    class RequestData {
        /**
         * phoneNumber, otpToken and otpRef have the same names as the passcode-login reply fields,
         * so those values can be copied across one to one.
         */
        var phoneNumber: String? = null
        var otpToken: String? = null
        var otpRef: String? = null
        var otp: String? = null
    }

}
