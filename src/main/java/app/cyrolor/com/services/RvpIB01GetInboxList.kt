/*
 * Requests the inbox notification list from the inbox list service. The request carries only the
 * fields inherited from RvpRequestData plus an empty data object. call serializes it and passes it
 * to the inherited service call. Callback parses the reply into a list of Notification entries,
 * stores the returned token in preferences and only then calls the typed onResponse.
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
import java.util.ArrayList
import java.util.Date

class RvpIB01GetInboxList : RvpAPIService("inbox/get-list.service")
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
        /**
         * RequestData declares no fields, so the data part of the body carries nothing of its own.
         */
        var data = RequestData()
    }

    class Response: RvpResponseData()
    {
        var data : ResponseData? = null
    }

    class RequestData
    {

    }

    class Notification
    {
        // This is a plain Int, so it stays 0 when the reply omits it.
        var notiID    :Int    = 0
        var createBy  :String? = null
        var message   :String? = null
        // sendDate is kept as the raw string from the reply and is not parsed into a date.
        var sendDate  :String? = null
    }

    class ResponseData
    {
        // Stays null when the reply has no notifications field.
        var notifications  :ArrayList<Notification>? = null
    }

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response: RvpIB01GetInboxList.Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult)
        {
            try
            {
                // No date format is passed, since every date here is kept as a string.
                val response = result.toClass(RvpIB01GetInboxList.Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val applicationContext = theApplication.instance

                theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit().let { editor ->
                    editor.putString("App.Token", response!!.token)
                    editor.apply()
                }

                // This call runs inside the try, so an IOException thrown by the handler goes to
                // onFailure as well.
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
