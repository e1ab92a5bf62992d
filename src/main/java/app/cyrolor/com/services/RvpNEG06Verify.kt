package app.cyrolor.com.services

import android.content.Context
import app.command.callbacks.AppUtils
import app.cyrolor.com.data.NegotiateData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

/**
 * Looks up case and police details for a reference number and sub type on the command root. call()
 * serializes request with refNo and subType. Callback maps the reply onto Response, whose data is
 * a NegotiateData.CasePoliceDetailData, saves the reply's token and then forwards the typed
 * response.
 */
class RvpNEG06Verify : RvpAPIService("command/verify.service") {

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request = Request()

    fun call(callback: Callback) {
        val jsonStr = AppUtils.buildRegistry(GsonBuilder(),Date::class.java, Date::class.java)
            .toJson(request, Request::class.java)
        call(jsonStr, callback)
    }

    class RequestData {
        var refNo: String? = null
        var subType: String? = null
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Response : RvpResponseData() {
        var data: NegotiateData.CasePoliceDetailData? = null
    }


    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                val app = theApplication.instance
                val sharedPref = app.getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException) {
                ex.printStackTrace()
                // An IOException thrown from the subclass's onResponse is also caught here, so
                // onFailure can follow a partly run onResponse.
                onFailure(ex, result)
            }
        }
    }
}
