/*
 * Sends an edited CommandData to command/update-type1.service on the MACC_CMD root. The caller
 * sets request.data before call(), which serializes the Request to JSON and sends it. Response
 * adds no fields of its own, so the subclass gets only the base response data. The reply token is
 * saved to the App.Data preferences first.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

public class RvpCMD03UpdateCommand : RvpAPIService("command/update-type1.service") {
    var request: Request = Request()

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    class Response : RvpResponseData() {
    }

    class Request : RvpRequestData() {
        /**
         * Null until the caller assigns it, and call() does not check it.
         */
        var data: CommandData? = null
    }

    fun call(callback: Callback) {
        val gson =
            AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        val requestData: String = gson.toJson(request, Request::class.java)

        call(requestData, callback)

    }

    abstract class Callback : RvpAPICallback {
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response: Response = result!!.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val editor: SharedPreferences.Editor =
                    theApplication.instance().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", response.token)
                editor.apply()
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }

        abstract fun onResponse(response: Response, result: RvpAPIResult)
    }
}
