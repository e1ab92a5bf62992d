/*
 * Sends a command sub type and reference number to detect-indicator.service on the MACC_CMD root.
 * It gets back an account system type and a list of indicator strings. The caller fills
 * request.data, then call() serializes the Request and sends it through the base service. Callback
 * parses the reply, stores its token in the App.Data preferences and then calls the subclass's
 * onResponse. An IOException, including one raised for an unparsable reply, goes to onFailure
 * instead.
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

public class RvpCMD05DetectIndicator : RvpAPIService("command/detect-indicator.service") {
    var request: Request = Request()

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    class RequestData {
        var cmdSubType: String? = null
        var refNo: String? = null
    }

    class Responses {
        var accSystemType: String? = null
        var indicators: ArrayList<String>? = null
    }

    class Response : RvpResponseData() {
        /**
         * Nullable, and indicators inside it is nullable too, so both need checks before the list
         * is read.
         */
        var data: Responses? = null
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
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
