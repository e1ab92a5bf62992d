/*
 * Loads a single command by its number from command/get-type1.service on the MACC_CMD root. The
 * caller sets request.data.cmdNo, then call() serializes the Request to JSON and sends it. The
 * reply is parsed into Response, whose data is the full CommandData, the same type that
 * RvpCMD03UpdateCommand sends. Callback saves the reply token to the App.Data preferences before
 * passing the response on.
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

public class RvpCMD04GetCommand : RvpAPIService("command/get-type1.service") {

    var request: Request = Request()

    class JSONData {
        var cmdNo: String? = null
    }

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    class Response : RvpResponseData() {
        /**
         * Stays null when the parsed reply has no data, so subclasses need a null check before
         * use.
         */
        var data: CommandData? = null
    }

    class Request : RvpRequestData() {
        var data: JSONData = JSONData()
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
                // A null parse is raised as an IOException, so it reaches onFailure the same way a
                // read error does.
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
