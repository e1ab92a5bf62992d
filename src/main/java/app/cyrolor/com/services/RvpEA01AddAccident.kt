package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.EAccData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

/**
 * Rvp.MACC Electronic Accident Service: EA01: Report Accident
 */
class RvpEA01AddAccident : RvpAPIService("eacc/accident.service")
{
    /**
     * Exposed as a plain field so Java callers can set request.data directly.
     */
    @JvmField
    var request = Request()

    fun call (callback: Callback?)
    {
        // No serviceRoot is set, so this uses the RvpAPIService default root; Date fields in
        // EAccData use the adapter's format.
        val urlData = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request, Request::class.java)
        // A null callback throws here, before any request is sent.
        call(urlData, callback!!)
    }

    /**
     * Response result data responses class.
     */
    class Responses
    {
        @JvmField
        var accNo : String? = null
    }

    /**
     * Response result class.
     */
    class Response : RvpResponseData()
    {
        @JvmField
        var data : Responses? = null
    }

    /**
     * Request parameters class
     */
    class Request : RvpRequestData()
    {
        /**
         * Must be set before call, otherwise the request carries null data.
         */
        @JvmField
        var data : EAccData? = null
    }

    /**
     * Defines an abstract class for callback return data.  This helps create the response object.
     */
    abstract class Callback : RvpAPICallback
    {
        override
        fun onResponse(response: RvpAPIResult) {
            try {
                // An IOException while parsing goes to onFailure.
                val res = response.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val app = theApplication.instance

                //** Store a copy of the token
                val sp = theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val spe = sp.edit()
                // A null parse result is reported through onFailure as an IOException.
                spe.putString("App.Token", res!!.token)
                spe.apply()

                // Call the response callback
                onResponse(res, response)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, response)
            }
        }

        // Called only after the token has been stored.
        abstract fun onResponse (response: Response, rawResult: RvpAPIResult)
    }
}
