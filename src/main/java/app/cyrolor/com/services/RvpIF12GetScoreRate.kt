/*
 * Requests the score rate from the information/get-score-rate.service path and passes the parsed
 * reply to a caller's Callback. call serializes request and hands it to the inherited call.
 * Callback.onResponse parses the reply, stores its token in the App.Data preferences, and then
 * calls either the typed handler or onFailure. A companion object holds a shared status string.
 */
package app.cyrolor.com.services

import com.google.gson.GsonBuilder
import android.content.Context
import app.cyrolor.com.data.RvpGetScoreRate
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import java.io.IOException
import java.util.Date

class RvpIF12GetScoreRate : RvpAPIService("information/get-score-rate.service"){
    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        var requestJson = gson.toJson(request, Request::class.java)
        // The !! raises a NullPointerException for a null callback, after serialization and before
        // sending.
        call(requestJson, callback!!)
    }

    /**
     * This is built once per instance, and whatever it holds at call time is serialized.
     */
    var request = Request()

   class RequestData {}

   class Request : RvpRequestData() {
        var data = RequestData()
    }

   class Response : RvpResponseData() {
        /**
         * This is null if the reply has no data member.
         */
        var data: RvpGetScoreRate.JSONData? = null
    }

   abstract class Callback : RvpAPICallback {
       abstract fun onResponse(response: Response, result: RvpAPIResult)

        /**
         * This catches only IOException, so other exceptions raised while parsing, storing the
         * token or running the typed handler propagate out of this method.
         */
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the token returned by the server for the next requests
                (theApplication.instance).getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                    .edit().putString("App.Token", response!!.token)
                    .apply()

                // The token is saved before this call, so the handler runs with the stored value
                // already updated. A missing token removes the App.Token entry.
                onResponse(response, result)
            } catch (ex: IOException) {
                // A null parse result is reported through onFailure as an IOException.
                ex.printStackTrace()

                onFailure(ex, result)
            }
        }
    }

    companion object {
        /**
         * This is a var on the companion, so there is one value shared by all instances, and any
         * code can reassign it.
         */
        var STATUS_CANCEL = "CANCEL"
    }


}
