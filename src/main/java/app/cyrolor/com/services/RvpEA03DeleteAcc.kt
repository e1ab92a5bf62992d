/*
 * Cancels an accident. call sends accNo and reason as JSON to the cancel-accident endpoint, and
 * the Callback parses the reply into a Response carrying accNo. The reply's token is stored in the
 * App.Data preferences before the caller's onResponse runs, and a missing or unreadable body is
 * reported through onFailure.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import android.content.Context
import java.io.IOException
import java.util.Date
import com.google.gson.GsonBuilder

class RvpEA03DeleteAcc: RvpAPIService("eacc/cancel-accident.service")
{
    /**
     * Fill request.data before call, because the JSON string is built from this object at call
     * time; changes made after call do not reach a request already sent.
     */
    @JvmField var request: Request = Request()

    fun call(callback : Callback){

        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    class Request: RvpRequestData()
    {
        @JvmField var data = RequestData()
    }

    class RequestData
    {
        @JvmField var reason:String? = null
        @JvmField var accNo:String? = null
    }

    class Response: RvpResponseData() {
        @JvmField var accNo: String? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // Keep the session token returned by the server
                val editor = theApplication.mContext.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException){
                // Only IOException is caught here. Kotlin has no checked exceptions, so an
                // IOException thrown from the subclass's onResponse also lands here and is
                // reported as a failure, after the token was already saved.
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
