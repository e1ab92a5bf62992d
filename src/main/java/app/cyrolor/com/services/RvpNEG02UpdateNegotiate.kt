/*
 * Updates a negotiation through command/update-negotiate.service under the MACC_CMD service root.
 * The caller sets request.data to a NegotiateData and then calls call(), which serializes the
 * Request and sends it. Callback parses the reply into Response, stores its token as App.Token in
 * App.Data, and calls the typed onResponse. An unparseable reply goes to onFailure without
 * touching the stored token.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.NegotiateData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpNEG02UpdateNegotiate: RvpAPIService("command/update-negotiate.service") {

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request = Request()
    /**
     * This is an inner class, so it must be built through an instance of this service, as the
     * request property does.
     */
    inner class Request : RvpRequestData() {
        var data   : NegotiateData? = null
    }

    /**
     * Declares nothing of its own, so only the fields of RvpResponseData, such as token, come
     * back.
     */
    inner class Response : RvpResponseData() {

    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(response: RvpAPIResult) {
            try {
                val data = response.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val myApplication = theApplication.instance
                val editor = myApplication.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", data!!.token) // need to save token
                editor.apply()
                onResponse(data, response)
            }catch (e: IOException){
                e.printStackTrace()
                onFailure(e, response)
            }
        }
    }

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        call(json, callback!!)
    }

}
