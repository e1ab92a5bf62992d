/*
 * Uploads accident images to the media/upload-accident-image.service path, with serviceRoot
 * switched to MEDIA in init. The caller sets request.data.accNo and a list of images, each holding
 * data, MIME and type strings. call serializes request and sends it through the inherited call.
 * Callback.onResponse parses the reply, whose data gives accNo and uploadedCount, saves the token,
 * and then calls the typed handler or onFailure.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import android.content.Context
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import java.io.IOException
import java.util.Date

class RvpIM01UpImgAccident : RvpAPIService("media/upload-accident-image.service") {
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val requestJson = gson.toJson(request, Request::class.java)
        // A null callback makes !! throw a NullPointerException after the JSON is built, so
        // nothing is uploaded.
        call(requestJson, callback!!)
    }

    //region Value Objects

    class Image(@JvmField var imageData: String? = null, @JvmField var imageMIME: String? = null, @JvmField var imageType: String? = null)
    class Responses {
        var accNo: String? = null
        /**
         * This stays 0 when the reply has no uploadedCount, because the field initializer supplies
         * the value.
         */
        var uploadedCount = 0
    }
    //endregion

    //region Request Data Objects

    class RequestData {
        @JvmField var accNo: String? = null
        /**
         * Each Image holds imageData, imageMIME and imageType as nullable strings. The list itself
         * is null until the caller assigns one.
         */
        @JvmField var images: ArrayList<Image>? = null
    }

    class Request : RvpRequestData() {
        @JvmField var data = RequestData()
    }
    //endregion

    //region Response Data Objects

    class Response : RvpResponseData() {
        /**
         * This is null when the reply carries no data member.
         */
        var data: Responses? = null
    }
    //endregion

    //region Abstract Callback

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, result: RvpAPIResult)

        /**
         * Only IOException is caught. Any other exception from parsing, the preferences write or
         * the typed handler propagates to whoever invoked this.
         */
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                        .edit().putString("App.Token", response!!.token)
                        .apply()

                // The token is stored before this call, so the handler sees it already saved. If
                // the reply has no token, putString with null removes App.Token.
                onResponse(response, result)
            }
            catch (ex: IOException) {
                // A null parse result is reported through onFailure as an IOException.
                ex.printStackTrace()

                onFailure(ex, result)
            }
        }
    }
    //endregion

    //region Properties

    @JvmField var request: Request = Request()
    //endregion

    //region Constructor

    init {
        // This runs after the base constructor and the request initializer, and sets serviceRoot
        // to MEDIA for this instance.
        serviceRoot = SERVICEROOT.MEDIA
    }
    //endregion
}
