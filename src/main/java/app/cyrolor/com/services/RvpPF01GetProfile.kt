/*
 * Fetches the user's profile from "profile/get-profile.service". call() serializes a Request whose
 * data object has no fields and sends it through the inherited call. Callback.onResponse parses
 * the reply into Response, whose data is a map from string keys to values. It then stores the
 * token and hands off to the subclass.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date
import java.util.HashMap

class RvpPF01GetProfile: RvpAPIService("profile/get-profile.service") {

    var request = Request()

    fun call(callback: Callback?) {
        // Gson is rebuilt per call through AppUtils.buildRegistry with the Date class; a null
        // callback fails at the assertion on the next line before sending.
        val requestBody: String = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
                .toJson(request, Request::class.java)
        call(requestBody, callback!!)
    }


    class Request: RvpRequestData() {
        var data: RequestData = RequestData()
    }

    /**
     * RequestData declares no properties, so it serializes to an empty JSON object.
     */
    class RequestData

    class Response : RvpResponseData() {
        var data: HashMap<String, Any> ?= null
    }


    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                // A null parse result goes to onFailure with a Throwable that has no message, not
                // an IOException, and no stack trace is printed on that path.
                if(response != null) {
                    // store the returned token
                    val editor = theApplication.getInstance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                    // The token is written before the subclass callback runs, so preferences read
                    // inside onResponse already hold it. apply() updates the in-memory preferences
                    // at once and writes to disk in the background.
                    editor.putString("App.Token", response.token)
                    editor.apply()
                    onResponse(response, result)
                } else {
                    onFailure(Throwable(), result)
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }

        /**
         * Reached only from the non-null branch above, so response is never null here.
         */
        abstract fun onResponse(response: Response?, result: RvpAPIResult?)
    }

}
