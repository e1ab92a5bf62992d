/*
 * Uploads one or more images to the media service's upload endpoint and hands back the parsed
 * upload result. A caller fills request.data, using setRequest and the Images constructors, then
 * calls call, which serializes the whole Request to JSON and sends it through the base service's
 * call. When the reply arrives, Callback parses it into Response and stores the returned token in
 * shared preferences. Only after that does it pass the parsed object to the subclass's onResponse,
 * while an IOException goes to onFailure instead.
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

class RvpIM04UploadImage:RvpAPIService("media/upload-media.service")
{
    companion object {
        /**
         * Declared as var, so code anywhere can reassign these strings and change what later
         * requests carry.
         */
        var systemName_CMD = "command"
        var systemName_CMD_Negotiate = "negotiate"
        var subSystemName_CMD_RoadInfo = "road-info"
        var subSystemName_CMD_ImageInfo = "image-info"
        var subSystemName_CMD_LiableIDCard = "liableIDCard"
        var subSystemName_CMD_LiablePolicyTable = "liablePolicyTable"
        var subSystemName_CMD_Car = "car"
        var subSystemName_CMD_Victim = "victim"
        var subSystemName_CMD_TYPE3 = "type3-info"

        var systemName_EXPENSE = "expense"
        var subSystemName_CMD_EXPENSE = "command"
        var subSystemName_NEG_EXPENSE = "negotiate"
    }
    class Images{
        /**
         * Defaults to image/jpeg, and every constructor leaves it at that value, so another format
         * must be assigned afterwards.
         */
        @SerializedName("imageMIME") var imageMIME="image/jpeg"
        @SerializedName("imageData") var imageData:String? = null
        @SerializedName("imageId") var imageId:String? = null

        constructor()
        constructor(imageData: String?){
            this@Images.imageData = imageData
        }
        constructor(imageData: String?, imageId: String?){
            this@Images.imageData = imageData
            this@Images.imageId = imageId
        }
    }

    class RequestData
    {
        @SerializedName("systemName") var systemName:String? = null
        @SerializedName("subSystemName") var subSystemName:String? = null
        @SerializedName("refNo") var refNo:String? = null
        @SerializedName("refNo2") var refNo2:String? = null
        // Starts as an empty list, so a request with no images added still carries an empty images
        // array.
        @SerializedName("images") var images:ArrayList<Images> = ArrayList<Images>()

        // Does not touch refNo2, so a value left by the three-argument overload stays in the
        // request; neither overload sets refNo.
        fun setRequest(systemName:String?, subSystemName:String?) {
            this.systemName = systemName
            this.subSystemName = subSystemName
        }
        fun setRequest(systemName:String?, subSystemName:String?, refNo2:String?) {
            this.systemName = systemName
            this.subSystemName = subSystemName
            this.refNo2 = refNo2
        }
    }

    /**
     * call() passes Request::class.java to Gson explicitly.
     */
    class Request:RvpRequestData()
    {
        @SerializedName("data") var data: RequestData = RequestData()
    }
    class Response: RvpResponseData()
    {
        @SerializedName("referenceNumber") var referenceNumber: String? = null
        @SerializedName("uploadedCount") var uploadedCount: String? = null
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
                // The token is written before the subclass sees the response, so code in
                // onResponse already reads the new value under App.Token.
                editor.putString("App.Token", response!!.token)
                editor.apply()

                // This call sits inside the try, so an IOException thrown by the subclass handler
                // is also routed to onFailure; other exception types propagate to the caller.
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
        // A Gson instance is built anew on every call; nothing is cached between requests.
        var gson = AppUtils.buildRegistry(GsonBuilder(),java.util.Date::class.java, java.util.Date::class.java)
        var strReq = gson.toJson(request, Request::class.java)
        // The request is serialized before the null check on callback, so a null callback fails
        // only after the JSON is built, and nothing is sent.
        call(strReq, callback!!)
    }
}
