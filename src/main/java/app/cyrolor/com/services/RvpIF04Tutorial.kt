/*
 * Retrieves tutorial content from information/get-tutorial.service as RvpTutorial.JSONData. call
 * sends the serialized request through RvpAPIService. The Callback converts the reply into a
 * Response, refreshes App.Token in the App.Data preferences from it, and then calls the abstract
 * onResponse with both the Response and the raw result.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.RvpTutorial
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpIF04Tutorial : RvpAPIService("information/get-tutorial.service") {
    var request = Request()

    fun call(response: Callback?) {
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        // Throws NullPointerException if response is null, which happens before the request
        // reaches the base class.
        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        /**
         * Left null if the reply has no data field.
         */
        var data: RvpTutorial.JSONData? = null
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // The preferences file name and key must match wherever App.Token is read
                // elsewhere for the saved token to be found.
                val editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()

                // Runs only after the token has been stored. An IOException thrown from it still
                // ends up in onFailure below.
                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                this.onFailure(e, result)
            }
        }
    }

}
