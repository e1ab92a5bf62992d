/*
 * Reads the general part of an accident by accNo. It uses a highway-police endpoint when the
 * session user is highway police and the general endpoint otherwise. call turns request into JSON
 * for the base service, and the Callback parses the reply into Response.data as EAccData, stores
 * the reply token in preferences, and only then passes the typed Response to the caller. A reply
 * that cannot be read becomes an IOException and is routed to onFailure.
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
import session.UserSession

/**
 * The role check runs once, in the constructor, so create a new instance after the session
 * changes.
 */
class RvpEA06GetGeneral: RvpAPIService(if (UserSession.sessionStore.get().isHighwayPolice) "eacc/get-info-general-highway-police.service" else "eacc/get-info-general.service")
{
    @JvmField var request: Request = Request()

    fun call(callback : Callback){

        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)

        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    class Request: RvpRequestData()
    {
        @JvmField var data = RequestData()
    }

    class RequestData()
    {
        @JvmField var accNo:String? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // Keep the session token returned by the server
                val editor = theApplication.mContext.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException){
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }

    class Response: RvpResponseData() {
        @JvmField var data: EAccData? = null
    }
}
