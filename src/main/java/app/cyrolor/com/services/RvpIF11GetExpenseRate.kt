/*
 * Retrieves the expense rate from the information/get-expense-rate.service path and returns the
 * parsed reply to a caller's Callback. call serializes request and forwards it through the
 * inherited call. Callback.onResponse parses the result, saves the token it carries, and then
 * either invokes the typed handler or passes an IOException to onFailure.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import android.content.Context
import app.cyrolor.com.data.RvpExpenseRate
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import java.io.IOException
import java.util.Date

class RvpIF11GetExpenseRate : RvpAPIService("information/get-expense-rate.service") {

    /**
     * This class has no fields, so data goes out as an empty JSON object.
     */
    class RequestData {
    }

    class Request : RvpRequestData(){
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        var data: RvpExpenseRate.JSONData?= null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        /**
         * Only IOException is handled here. Other exceptions from parsing, the token write or the
         * subclass handler reach the caller of this method.
         */
        override fun onResponse(result: RvpAPIResult) {
           try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                    .edit().putString("App.Token", response!!.token)
                    .apply()

                // Because the token is saved first, the handler already sees the stored value
                // updated. A reply without a token removes the stored one.
                onResponse(response, result)
            } catch (ex: IOException) {
                // A null parse result is reported through onFailure as an IOException.
                ex.printStackTrace()

                onFailure(ex, result)
            }
        }
    }

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        var requestJson = gson.toJson(request, Request::class.java)
        // A null callback throws a NullPointerException here.
        call(requestJson, callback!!)
    }
    /**
     * The caller fills or replaces this before call. It is not cleared after sending.
     */
    var request = Request()
}
