/*
 * Asks the media service to delete one stored item, identified by imageId, and reports the system,
 * subsystem and reference echoed in the reply. The caller sets request.data.imageId, then call
 * serializes the Request and sends it. Callback parses the reply, stores the returned token under
 * App.Token and dispatches to the subclass's onResponse, routing an IOException to onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.IOException

class RvpIM06DeMedia: RvpAPIService("media/delete-media.service")
{
    class Request: RvpRequestData()
    {
        @SerializedName("data") var data: RequestData = RequestData()
    }
    class Response: RvpResponseData()
    {
        @SerializedName("systemName") var systemName:String? = null
        @SerializedName("subSystemName") var subSystemName:String? = null
        @SerializedName("referenceNumber") var referenceNumber:String? = null
    }
    class RequestData
    {
        // The only key sent inside data; if it is left null, the request names no item.
        @SerializedName("imageId") var imageId:String? = null
    }
    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response:Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult)
        {
            try {
                var response = result.toClass<Response>(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the session token returned by the server
                var editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the handler below can already read the new token.
                editor.apply()

                onResponse(response, result)
            }
            catch (e: IOException) { e.printStackTrace() ; onFailure(e, result)}
        }
    }

    var request: Request = Request()
    init {
        serviceRoot = SERVICEROOT.MEDIA
    }
    fun call(callback: Callback?)
    {
        var gson = AppUtils.buildRegistry(GsonBuilder(),java.util.Date::class.java, java.util.Date::class.java)
        var strReq = gson.toJson(request, Request::class.java)
        // A null callback throws NullPointerException here, before the request goes out.
        call(strReq, callback!!)
    }
}
