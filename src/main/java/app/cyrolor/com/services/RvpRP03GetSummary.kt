/*
 * Fetches summary counts grouped by accType from the get-summary endpoint. The request filters by
 * orgID, subOrgID, branchID, accType and a fromDate–toDate range, all given as strings. Callers
 * fill request.data and then call call(callback); the request is serialized with the AppUtils
 * Gson. The nested Callback parses the reply, overwrites the stored App.Token and then passes the
 * typed Response to the subclass. A parse that gives null becomes an IOException and is sent to
 * onFailure.
 */
package app.cyrolor.com.services

import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.command.callbacks.AppUtils
import com.google.gson.GsonBuilder
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import android.content.Context
import android.content.SharedPreferences

class RvpRP03GetSummary : RvpAPIService("report/get-summary.service") {
    class Request : RvpRequestData() {
        var data = RequestData()
    }

    class  RequestData : Serializable {
        var orgID: String? = null
        @JvmField
        var subOrgID: String? = null
        @JvmField
        var branchID:String? = null
        @JvmField
        var accType: String? = null
        @JvmField
        var fromDate: String? = null
        @JvmField
        var toDate: String? = null
    }

    class Response : RvpResponseData() {
        /**
         * Nullable. It holds one entry per accType returned, and handlers must check it for null
         * before iterating.
         */
        var data: ArrayList<ResponseData>? = null
    }

    /**
     * Holds one row of counts for a single accType. The all, dead, disability and injury counts
     * default to 0 when the reply leaves them out.
     */
    class ResponseData {
        var accType: String? = null
        var all: Int = 0
        var dead: Int = 0
        var disability: Int = 0
        var injury: Int = 0
    }

    var request = Request()

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), java.util.Date::class.java, java.util.Date::class.java)
        val json = gson.toJson(request, Request::class.java)
        // Passing a null callback throws NullPointerException before serialization reaches the
        // network call.
        call(json, callback!!)
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // Store the session token returned with the response
                val editor: SharedPreferences.Editor = theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // Overwrites the saved token on each parsed reply; a null response is reported
                // through onFailure.
                editor.putString("App.Token", response!!.token)
                editor.apply()
                onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, result)
            }
        }
    }
}
