/*
 * Asks the media service for the items stored under a system, subsystem and reference, and returns
 * them as a list of Images with their URLs and ids. genRequest builds a RequestData, which the
 * caller places into request.data before call serializes the Request and sends it. The reply is
 * parsed into Response, whose data field wraps the echoed keys and the item list. The returned
 * token is stored before the subclass's onResponse runs, and an IOException during parsing or
 * dispatch goes to onFailure.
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

class RvpIM05ListMedia(): RvpAPIService("media/list-media.service ")
{
    companion object {
        /**
         * Only subSystemName and refNo2 are filled, while systemName, referenceNumber and refNo
         * stay null. The result is not attached to any instance, so it has no effect until it is
         * assigned to request.data.
         */
        fun genRequest(subSystemName: String?, refNo2: String?): RvpIM05ListMedia.RequestData {
            var dd = RvpIM05ListMedia.RequestData()
            dd.subSystemName = subSystemName
            dd.refNo2 = refNo2
            return dd
        }
    }

    /**
     * One stored item returned in Responses.images.
     */
    class Images
    {
        @SerializedName("imageMIME") var imageMIME:String? = null
        @SerializedName("imageURL") var imageURL:String? = null
        @SerializedName("imageId") var imageId:String? = null
        @SerializedName("systemName") var systemName:String? = null
        @SerializedName("subSystemName") var subSystemName:String? = null
        @SerializedName("refNo") var refNo:String? = null
        @SerializedName("refNo2") var refNo2:String? = null
    }
    class Request: RvpRequestData()
    {
        @SerializedName("data") var data: RequestData = RequestData()
    }
    class Responses
    {
        @SerializedName("systemName") var systemName:String? = null
        @SerializedName("subSystemName") var subSystemName:String? = null
        @SerializedName("referenceNumber") var referenceNumber:String? = null
        // Gson builds this class through its no-argument constructor, so a reply without an images
        // key leaves this empty list in place.
        @SerializedName("images") var images:ArrayList<Images> = ArrayList<Images>()
    }

    class Response:RvpResponseData()
    {
        /**
         * Nullable: a reply without a data object still parses and reaches onResponse with data
         * null, so handlers must check it.
         */
        @SerializedName("data") var data: Responses? = null
    }
    class RequestData
    {
        @SerializedName("systemName") var systemName:String? = null
        @SerializedName("subSystemName") var subSystemName:String? = null
        @SerializedName("referenceNumber") var referenceNumber:String? = null
        @SerializedName("refNo") var refNo:String? = null
        @SerializedName("refNo2") var refNo2:String? = null
    }
    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response:Response, result: RvpAPIResult)
        // Same order as the other services: parse, store token, then dispatch. A null parse result
        // is reported through onFailure.
        override fun onResponse(result: RvpAPIResult)
        {
            try {
                var response = result.toClass<Response>(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the session token returned by the server
                var editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // Runs even when data is null, since only a null Response is treated as a failure.
                editor.putString("App.Token", response!!.token)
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
        // callback must be non-null; a null throws NullPointerException after the JSON is built
        // and before anything is sent.
        call(strReq, callback!!)
    }
}
