/*
 * Creates a command on the MACC_CMD root and gets back the new command number. The request carries
 * the command type, sub type, reference number, branch, creator, place text and up to two assigned
 * users. call() turns request into JSON and sends it through the base service. Callback parses the
 * reply, saves its token and then hands the Response to the subclass.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import android.content.Context
import android.content.SharedPreferences
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

public class RvpCMD01CreateCommand : RvpAPIService("command/create-cmd.service") {
    var request: Request = Request()

    init {
        // Runs during construction, so the root is already set before any call().
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    class Requests {
        var assignUser1: String? = null
        var assignUser2: String? = null
        var branchId: String? = null
        var cmdType: Int = 0
        var createBy: String? = null
        var placeDesc: String? = null
        var refNo: String? = null
        /**
         * Defaults to the string 1, and cmdType defaults to the Int 0, so both hold a value even
         * when the caller never sets them.
         */
        var cmdSubType: String = "1"
    }

    class Responses {
        var cmdNo: String? = null
    }

    class Response : RvpResponseData() {
        var data: Responses? = null
    }

    class Request : RvpRequestData() {
        var data: Requests = Requests()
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
                // The reply token is saved to the App.Data preferences before the subclass sees
                // the response. apply() updates memory at once and writes to disk in the
                // background, so later reads in this process already see the new token.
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
