/*
 * Submits an accident through the highway-police endpoint. request.data carries an EAccData, call
 * serializes it for the base service, and the Callback parses the reply into Response.data with
 * the accNo returned. The reply token is kept in App.Data preferences before the caller's
 * onResponse runs, and a reply that is empty or unreadable is sent to onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.EAccData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import android.content.Context
import java.io.IOException
import java.util.Date
import com.google.gson.GsonBuilder

class RvpEA08AccidentHWPolice: RvpAPIService("eacc/accident-highway-police.service")
{
    @JvmField var request: Request = Request()

    fun call(callback : Callback){

        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)

        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    class Request: RvpRequestData()
    {
        @JvmField var data: EAccData? = null
    }

    class Response: RvpResponseData() {
        @JvmField var data: Responses? = null
    }

    class Responses
    {
        @JvmField var accNo: String? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                // A null from toClass becomes an IOException here, so the caller's onResponse only
                // ever receives a non-null Response.
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // Keep the session token returned by the server
                val editor = theApplication.mContext.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException){
                // The stack trace is printed before onFailure, so the error is logged even if the
                // failure handler ignores it.
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
