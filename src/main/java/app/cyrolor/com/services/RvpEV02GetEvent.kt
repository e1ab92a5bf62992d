/*
 * Fetches one event by its event number from the get-event service. The caller sets
 * request.data.eventNo and then calls call. The JSON request goes through the inherited service
 * call. Callback parses the result with the FORMAT_DATEFULL date format into a Response holding an
 * EventData, stores the returned token and then invokes the typed onResponse.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.EventData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

class RvpEV02GetEvent : RvpAPIService("event/get-event.service")
{
    var request = Request()

    fun call(callback: Callback?)
    {
        val gson  = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request, Request::class.java)
        // A null callback throws NullPointerException here, before the request goes out.
        call(gson, callback!!)
    }

    class Request: RvpRequestData()
    {
        var data = RequestData()
    }

    class Response: RvpResponseData()
    {
        /**
         * Starts as an empty EventData, so a response with no data field still leaves a usable
         * object.
         */
        var data = EventData()
    }

    class RequestData
    {
        var eventNo: String? = null
    }

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response: RvpEV02GetEvent.Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult)
        {
            try
            {
                // The FORMAT_DATEFULL format is passed so that date fields inside EventData are
                // parsed with it.
                val response = result.toClass(RvpEV02GetEvent.Response::class.java, result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                val applicationContext = theApplication.instance

                // apply writes the token to memory at once and to disk in the background, so a
                // read right after this already sees it.
                theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit().let { editor ->
                    editor.putString("App.Token", response!!.token)
                    editor.apply()
                }

                // This call sits inside the try, so an IOException thrown by the subclass handler
                // is also reported through onFailure.
                onResponse(response, result)
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
                // Only IOException is passed to onFailure; a null response is raised as one.
                onFailure(ex, result)
            }
        }
    }
}
