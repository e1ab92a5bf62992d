/*
 * Sends a registration request under login/register.service and turns the reply into a typed
 * Response. The caller fills request.data and then calls call(). call() serializes the whole
 * Request with Gson and hands the JSON and the callback to the base service. When the reply
 * arrives, Callback parses it, stores the response token under App.Token in the App.Data
 * preferences, and only then calls the typed onResponse. A reply that cannot be parsed goes to
 * onFailure instead.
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

class RvpLG06Register: RvpAPIService("login/register.service") {

    /**
     * The request is serialized inside call(), so fields set after call() returns are not sent.
     */
    var request = Request()
    class Request : RvpRequestData() {
        var data =  RequestData()
    }
    class RequestData {
        var titleName       : String? = null
        var name            : String? = null
        var surName         : String? = null
        var phoneNumber     : String? = null
        var email           : String? = null
        var foundationOperationId: String? = null
        var orgTypeId       : Int? = null
        var branchId        : String? = null
    }

    /**
     * Mirrors RequestData field for field. The token read in Callback comes from RvpResponseData,
     * not from this class.
     */
    class Response : RvpResponseData() {
        var titleName       : String? = null
        var name            : String? = null
        var surName         : String? = null
        var phoneNumber     : String? = null
        var email           : String? = null
        var foundationOperationId: String? = null
        var orgTypeId       : Int? = null
        var branchId        : String? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(response: RvpAPIResult) {
            try {
                // If toClass returns null, this becomes an IOException, so the catch below sends
                // it to onFailure and the typed onResponse is never called.
                val data = response.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val myApplication = theApplication.instance
                // apply() writes in the background, so the token may not be on disk yet when the
                // typed callback runs.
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
        // A null callback throws NullPointerException here, before anything is sent.
        call(json, callback!!)
    }

}
