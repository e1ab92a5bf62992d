/*
 * Cancels one uploaded accident image at the media/cancel-accident-image.service path, with
 * serviceRoot switched to MEDIA in init. The caller sets request.data.accNo and imageNo before
 * call, which serializes request and sends it through the inherited call. The reply type adds
 * nothing to RvpResponseData, so Callback.onResponse only stores the returned token and then calls
 * the typed handler or onFailure.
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

class RvpIM02CancelImg : RvpAPIService("media/cancel-accident-image.service") {

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val requestJson = gson.toJson(request, Request::class.java)
        // A null callback throws a NullPointerException here, after serialization.
        call(requestJson, callback!!)
    }

    //region Request Data Objects

   class RequestData {
        @JvmField var accNo: String? = null
        /**
         * Both fields are strings and default to null until the caller sets them.
         */
        @JvmField var imageNo: String? = null
    }

    class Request : RvpRequestData() {
        @JvmField var data = RequestData()
    }
    //endregion

    //region Response Data Objects

    class Response : RvpResponseData()
    //endregion

    //region Abstract Callback

    abstract class Callback : RvpAPICallback {

        /**
         * Response has no fields of its own, so this handler gets only what RvpResponseData
         * carries, such as the token.
         */
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        /**
         * Only IOException is handled. Other exceptions from parsing, the token write or the
         * subclass handler leave this method.
         */
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                        .edit().putString("App.Token", response!!.token)
                        .apply()

                // The token is saved first, and a reply without one removes App.Token. apply
                // writes to disk in the background.
                onResponse(response, result)
            }
            catch (ex: IOException) {
                // IOException is passed to onFailure, a null response included.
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
