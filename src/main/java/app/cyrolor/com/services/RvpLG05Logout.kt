/*
 * Sends a logout request and stores whatever token the reply carries. call serializes a Request
 * whose data is empty with the Gson from AppUtils.buildRegistry and posts it. The Callback parses
 * Response and writes its token to App.Token before forwarding, so after a reply without a token
 * the key is removed from App.Data.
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

class RvpLG05Logout: RvpAPIService("login/logout.service") {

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

                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }

    class Request : RvpRequestData(){
        /**
         * RequestData has no fields, so data is serialized as an empty JSON object.
         */
        var data = RequestData()
    }

    class Response : RvpResponseData(){
        var data: JSONData? = null
    }

    class RequestData {
    }

    /**
     * Has no fields, so the contents of data are dropped. A non-null value only shows that the
     * reply had a data object.
     */
    class JSONData {
    }
}
