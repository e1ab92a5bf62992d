/*
 * Fetches the list of commands from the MACC_CMD root, sending a Request whose data is an empty
 * RequestData object. The reply is parsed with the result's FORMAT_DATEFULL format into Response,
 * whose data is a list of Command entries. Each entry carries ids, step, type, user descriptions
 * and the createDate and lastUpdate calendars. As in the other command services, Callback stores
 * the reply token in preferences and then passes the Response on, and only an IOException reaches
 * onFailure.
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
import java.util.Calendar
import java.util.Date

public class RvpCMD02GetCommandList : RvpAPIService("command/get-cmd-lists.service") {

    init {
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request: Request = Request()

    /**
     * Has no fields, so the request data carries no filters.
     */
    class RequestData {
    }
    class Responses {
        var cmdLists: ArrayList<Command>? = null
    }

    class Command {
        var assignUser: CommandData.User? = null
        var assignUser1: String? = null
        var assignUser2: String? = null
        var cmdNo:String? = null
        var createBy:String? = null
        var cmdStep:String? = null
        var cmdSubType:String? = null
        var cmdType:String? = null
        var createByDesc: String? = null
        var assignUser1Desc:String? = null
        var assignUser2Desc:String? = null
        var refNo:String? = null
        var createDate: Calendar? = null
        var lastUpdate: Calendar? = null
        /**
         * Nullable Int, so a missing value stays null rather than 0.
         */
        var draftPosition:Int? = null
    }

    class Response : RvpResponseData() {
        var data: ArrayList<Command> = ArrayList<Command>()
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
                // Passes FORMAT_DATEFULL to toClass, unlike the other services here. This is the
                // only response in these files that holds date fields, createDate and lastUpdate.
                val response: Response = result!!.toClass(Response::class.java, result!!.FORMAT_DATEFULL)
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
