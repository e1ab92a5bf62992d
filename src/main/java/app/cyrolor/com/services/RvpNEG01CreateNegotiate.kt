/*
 * Creates a negotiation command through command/create-negotiate.service under the MACC_CMD
 * service root and returns its cmdNo. The caller fills request.data and then calls call(), which
 * serializes the Request and sends it. Callback parses the reply, writes the response token to
 * App.Token in App.Data, and then calls the typed onResponse. A reply that cannot be parsed
 * reaches onFailure and leaves the stored token unchanged.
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

class RvpNEG01CreateNegotiate: RvpAPIService("command/create-negotiate.service") {

    /**
     * Sets the root during construction, so it is in place for every call().
     */
    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request = Request()
    class Request : RvpRequestData() {
        var data =  Requests()
    }
    /**
     * Every field is a String and starts null, including meetDate, so the caller must supply any
     * date as text before calling call().
     */
    class Requests {
        var branchId       : String? = null
        var requestBy      : String? = null
        var msgByDesc       : String? = null
        var cmdSubType      : String? = null
        var meetDate        : String? = null
        var placeDesc       : String? = null
        var msgDetail       : String? = null
        var assignTo        : String? = null
        var refNo           : String? = null
    }

    class Responses {
        var cmdNo                    : String? = null
    }

    class Response : RvpResponseData() {
        var data                    : Responses? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(response: RvpAPIResult) {
            try {
                val data = response.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val myApplication = theApplication.instance
                // apply() commits in the background.
                val editor = myApplication.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // Readers of the same SharedPreferences see the new token at once, because apply()
                // updates memory before it writes to disk. The token is replaced on every
                // successful parse.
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
