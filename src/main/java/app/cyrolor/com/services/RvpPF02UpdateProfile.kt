/*
 * Sends profile edits to "profile/update-profile.service". The caller sets whichever RequestData
 * fields it needs on request.data before call(): phone, email, name parts, avatar value and base
 * coordinates. The reply carries no data of its own. Callback therefore only stores the token from
 * the base response and forwards the parsed object to the subclass.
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

class RvpPF02UpdateProfile : RvpAPIService("profile/update-profile.service") {

    var request = Request()

    fun call(callback: Callback?) {
        val requestBody: String = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
                .toJson(request, Request::class.java)
        // A null callback throws at this assertion, before the request is handed to the base
        // class.
        call(requestBody, callback!!)
    }

    class Request: RvpRequestData() {
        var data: RequestData = RequestData()
    }

    /**
     * Every field starts as null, and the coordinates are boxed Doubles so they can also stay
     * unset.
     */
    class RequestData {
        var phoneNumber: String ?= null
        var email: String ?=null
        var titleName: String ?=null
        var name: String ?=null
        var surName: String ?=null
        var avatarImages: String ?=null
        var baseLatitude: Double ?=null
        var baseLongitude: Double ?=null
    }

    /**
     * Response adds no fields, so only what RvpResponseData declares, such as token, is read from
     * the reply.
     */
    class Response : RvpResponseData()

    abstract class Callback: RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                // Only IOException reaches onFailure; other exceptions raised during parsing or
                // the preference write propagate out of this method.
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // store the returned token
                val editor = theApplication.getInstance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                // By this point the new token is already in shared preferences, so code run inside
                // the subclass callback reads the updated value.
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }

        /**
         * When called from the method above, response is non-null.
         */
        abstract fun onResponse(response: Response?, result: RvpAPIResult?)
    }


}
