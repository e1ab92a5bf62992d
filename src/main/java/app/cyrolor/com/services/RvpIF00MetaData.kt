/*
 * Calls a service whose path the caller supplies, so one class can serve several endpoints that
 * share this request and response shape. Each instance sets autoRetry to 3 when it is built. call
 * sends an empty request, and Callback parses the reply's data as an untyped array, stores the
 * returned token and then calls the typed onResponse.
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

class RvpIF00MetaData(servicePath: String) : RvpAPIService(servicePath)
{
    var request = Request()

    init {
        // This is set in init, so every instance carries it before call is first used.
        autoRetry = 3
    }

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
         * The elements are typed as Any, so Gson fills them with its generic types such as maps,
         * lists, strings and numbers. An absent field leaves an empty array.
         */
        var data = arrayOf<Any>()
    }

    class RequestData
    {

    }

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult)
        {
            try
            {
                // A null parse result is raised as an IOException so that it is handled by
                // onFailure.
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val applicationContext = theApplication.instance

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
