/*
 * Fetches one accident record by its accNo. call serializes the request to JSON and hands it to
 * the base service, and the nested Callback parses the reply into a Response holding EAccData. The
 * endpoint depends on whether the session user is highway police. Before the caller's typed
 * onResponse runs, the reply's token is written to shared preferences, so the caller already sees
 * it stored. An empty or unreadable reply goes to onFailure instead.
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
 * The path is picked from the session role when the constructor runs, so a role change afterwards
 * does not move an existing instance to the other endpoint.
 */
class RvpEA02GetAccident: RvpAPIService(if (UserSession.sessionStore.get().isHighwayPolice) "eacc/get-info-highway-police.service" else "eacc/get-info.service") {

    @JvmField var request: Request = Request()

    fun call(callback : Callback){

        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)

        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    /**
     * Only the declared fields are sent.
     */
    class Request: RvpRequestData()
    {
        @JvmField var data = RequestData()
    }

    class RequestData
    {
        @JvmField var accNo:String? = null
    }

    class Response: RvpResponseData() {
        @JvmField var data: EAccData? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                // A null result from toClass becomes an IOException, so the same catch sends it to
                // onFailure and the typed onResponse never receives null.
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
}
