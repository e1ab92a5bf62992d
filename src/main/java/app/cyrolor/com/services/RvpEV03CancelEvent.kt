/*
 * Asks the cancel-event service to cancel the event named by request.data.eventNo. call serializes
 * the request to JSON and passes it to the inherited service call. Callback parses the reply into
 * Response, saves the returned token under App.Token and then calls the typed onResponse. An
 * unreadable or empty reply goes to onFailure instead.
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

class RvpEV03CancelEvent : RvpAPIService("event/cancel-event.service")
{
    var request = Request()

    fun call(callback: Callback?)
    {
        val gson  = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request, Request::class.java)
        // A null callback throws NullPointerException here, before anything is sent.
        call(gson, callback!!)
    }

    class Request: RvpRequestData()
    {
        var data = RequestData()
    }

    class Response: RvpResponseData()
    {
        /**
         * Unlike the other responses here, eventNo is read from the top level of the reply and not
         * from a data object.
         */
        var eventNo : String? = null
    }

    class RequestData
    {
        var eventNo: String? = null
    }

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response: RvpEV03CancelEvent.Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult)
        {
            try
            {
                // No date format is passed, since Response holds no date fields.
                val response = result.toClass(RvpEV03CancelEvent.Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val applicationContext = theApplication.instance

                // Each successful reply overwrites the stored token, so the last reply to be
                // parsed wins.
                theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit().let { editor ->
                    editor.putString("App.Token", response!!.token)
                    editor.apply()
                }

                // An IOException from the subclass handler is caught below and also goes to
                // onFailure.
                onResponse(response, result)
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
