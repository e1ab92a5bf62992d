/*
 * Sends a new issue report, with type codes, a description and place details, to the issue
 * service. The caller fills request.data and calls call, which serializes the Request and sends
 * it. Unlike the media services, it does not assign serviceRoot, so the base class's setting
 * applies. Callback parses the reply into a Response that adds no fields of its own, stores the
 * token, then dispatches to the subclass.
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
import com.google.gson.annotations.SerializedName
import java.io.IOException

class RvpIS01IssueReporting: RvpAPIService("issue/add-issue.service")
{
    class RequestData
    {
        // Both codes default to 0 when not set, and that 0 is sent as is.
        @SerializedName("issueType") var issueType:Int = 0
        @SerializedName("issueSubType") var issueSubType:Int = 0
        @SerializedName("description") var description:String? = null
        @SerializedName("placeName") var placeName:String? = null
        @SerializedName("placeAddress") var placeAddress:String? = null
        @SerializedName("placeTel") var placeTel:String? = null
        // Nullable, so a report without a location leaves both coordinates null rather than
        // sending 0.0.
        @SerializedName("placeLatitude") var placeLatitude:Double? = null
        @SerializedName("placeLongitude") var placeLongitude:Double? = null
    }
    class Response: RvpResponseData()

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response:Response, result: RvpAPIResult)
        // Token is persisted before dispatch; a null parse result is reported through onFailure.
        override fun onResponse(result: RvpAPIResult)
        {
            // Only IOException is caught here; any other exception from parsing or from the
            // subclass handler propagates to the caller of onResponse.
            try {
                var response = result.toClass<Response>(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // Keep the session token returned by the server
                var editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                editor.putString("App.Token", response!!.token)
                editor.apply()

                onResponse(response, result)
            }
            catch (e: IOException) { e.printStackTrace() ; onFailure(e, result)}
        }
    }

    class Request: RvpRequestData()
    {
        @SerializedName("data") var data: RequestData = RequestData()
    }

    companion object {
        /**
         * Numbered 1 to 3 and declared as var, so any code can reassign them.
         */
        var subTypeBranch = 1
        var subTypeHospital = 2
        var subTypePolice = 3
    }

    var request: Request = Request()
    fun call(callback: Callback?)
    {
        var gson = AppUtils.buildRegistry(GsonBuilder(), java.util.Date::class.java, java.util.Date::class.java)
        var strReq = gson.toJson(request, Request::class.java)
        call(strReq, callback!!)
    }
}
