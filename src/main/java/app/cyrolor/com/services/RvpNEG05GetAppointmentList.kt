/*
 * Fetches the negotiation commands that match a sub type and reference number from the command
 * root. The caller sets request.data.cmdSubType and refNo, and call() serializes the request.
 * Callback parses the reply with the full date format and stores its token. It then hands back a
 * Response whose data.cmdLists holds one Command per entry.
 */
package app.cyrolor.com.services

import android.content.Context
import app.command.callbacks.AppUtils
import app.cyrolor.com.data.CommandData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class RvpNEG05GetAppointmentList : RvpAPIService("command/get-negotiate-lists.service") {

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
        var cmdSubType: String? = null
        var refNo : String? = null
    }

    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class Responses {
        /**
         * Null, not an empty list, when the reply has no cmdLists key, so callers must check for
         * both.
         */
        var cmdLists: ArrayList<Command>? = null
    }

    class Response : RvpResponseData() {
        var data: Responses? = null
    }

    class Command {
        var refNo: String? = null
        var cmdNo: String? = null
        var timeNo: Int? = null
        /**
         * Non-null with a default of 0: the no-argument constructor runs this initializer, so an
         * entry without cmdStep reads as step 0 rather than null.
         */
        var cmdStep: Int = 0
        var cmdSubType: String? = null
        var draftPosition: Int? = null
        var assignUser : CommandData.User? = null
        var assignUser1: String? = null
        var assignUser1Desc : String? = null
        var assignUser2: String? = null
        var assignUser2Desc : String? = null
        var placeDesc : String? = null
        var policeStationDesc : String? = null
        var reportDescription : String? = null
        var meetDate: String? = null
        var caseResult: String? = null
        /**
         * Parsed as dates through the format given to toClass in Callback. meetDate, by contrast,
         * stays the raw string from the reply.
         */
        var createDate: Calendar? = null
        var createBy: String? = null
        var createByDesc : String? = null
        var lastUpdate: Calendar? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                // Passes FORMAT_DATEFULL, unlike the other services here, because Command holds
                // the Calendar fields createDate and lastUpdate.
                val response = result.toClass(Response::class.java,  result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")

                val app = theApplication.instance
                val sharedPref = app.getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
