/*
 * Logs in with a username and password and keeps the returned token for later requests. call
 * serializes the whole Request, with the credentials nested under data, using a Gson built by
 * AppUtils.buildRegistry, and posts it to a relative service path. On reply the Callback parses
 * Response, writes its token into the App.Data preferences under App.Token, and only then forwards
 * to the subclass.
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

class RvpLG01LoginByUsername: RvpAPIService("login/by-username.service") {

    var request = Request()

    fun call(callback: Callback) {
        val gSon = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // Serializing against Request::class.java writes Request's own fields and those it
        // inherits from RvpRequestData.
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
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so the subclass onResponse already reads the new token. A null token
                // removes the key.
                editor.apply()

                // A null response has already gone to onFailure, so onResponse always gets a
                // non-null value.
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
        var username: String? = null
        var password: String? = null
    }

}
