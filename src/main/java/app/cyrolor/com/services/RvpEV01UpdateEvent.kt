/*
 * Sends an event record to the event-data service and reads back an event number. A caller fills
 * request.data and calls call with a Callback. The request is turned into JSON and passed to the
 * inherited service call. When a result arrives, Callback parses it into Response, stores the
 * returned token in app preferences and only then hands the typed response to the subclass
 * handler.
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

class RvpEV01UpdateEvent : RvpAPIService("event/event-data.service")
{
    var request = Request()

    fun call(callback: Callback?)
    {
        // The whole Request is serialized at this moment, including the fields it inherits from
        // RvpRequestData, so changes made to request afterwards are not sent.
        val gson  = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request, Request::class.java)
        // A null callback throws NullPointerException here, before anything is sent.
        call(gson, callback!!)
    }

    class Request: RvpRequestData()
    {
        var data = EventData()
    }

    class Response: RvpResponseData()
    {
        var data:JSONDATA? = null
    }

    class JSONDATA
    {
        var eventNo: String? = null
    }

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult)
        {
            try
            {
                // A null parse result becomes an IOException, so it takes the same onFailure path
                // as a read error.
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val applicationContext = theApplication.instance

                // The token is written before the subclass handler runs, so the handler already
                // finds it in preferences.
                theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit().let { editor ->
                    editor.putString("App.Token", response!!.token)
                    editor.apply()
                }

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
