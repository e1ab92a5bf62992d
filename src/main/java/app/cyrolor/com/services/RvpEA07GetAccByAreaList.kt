/*
 * Looks up accidents near a point. request.data holds latitude, longitude and distance; call
 * serializes it, and the Callback parses the reply into a list of Cases with coordinates and Date
 * timestamps. Unlike the other services, the properties here are plain Kotlin properties without
 * JvmField, and the reply is parsed with the result's FORMAT_DATEFULL. The token from the reply is
 * saved before the caller's onResponse runs.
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
import java.util.ArrayList
import java.util.Date
import com.google.gson.GsonBuilder

class RvpEA07GetAccByAreaList: RvpAPIService("eacc/get-accident-in-area.service")
{
    var request: Request = Request()

    fun call(callback : Callback){

        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)

        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    class Request: RvpRequestData()
    {
        var data = RequestData()
    }

    class RequestData
    {
        // All three default to zero, so a request sent without setting them asks about latitude 0
        // and longitude 0 with distance 0.
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var distance: Int = 0
    }

    class Response: RvpResponseData() {
        var data: JSONData? = null
    }

    class JSONData {
        var cases: ArrayList<Cases>? = null
    }

    class Cases
    {
        var accNo: String? = null
        var accType: String? = null
        var accDateTime: Date? = null
        var submitDate: Date? = null
        var userId: String? = null
        var branchId: String? = null
        var province: String? = null
        var amphur: String? = null
        var tambol: String? = null
        // Nullable, unlike the request coordinates, so a case without a location comes back as
        // null rather than 0.0.
        var latitude: Double? = null
        var longitude: Double? = null
        var isComplete: Boolean = false
        var eventNo: String? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                // The format argument is passed because accDateTime and submitDate are Date here,
                // not strings, and toClass uses it when reading them.
                val response = result.toClass(Response::class.java, result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                // Keep the session token returned by the server
                val editor = theApplication.mContext.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)

            } catch (ex: IOException){
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
