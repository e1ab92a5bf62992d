/*
 * Loads a filtered, sorted list of events from the get-event-list service. A caller builds a
 * Filter, usually through genFilter, assigns it to request.data.filter and calls call. genFilter
 * reads the current user session to choose between branch and foundation-operation scoping.
 * Callback parses the reply with the FORMAT_DATEFULL date format into a list of Cases, stores the
 * returned token in preferences and then passes the typed Response to the subclass.
 */
package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import session.UserSession
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class RvpEV04EventList : RvpAPIService("event/get-event-list.service")
{
    var request = Request()

    fun call(callback: Callback)
    {
        val gson  = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request, Request::class.java)
        // The callback parameter is non-null here, so no null check is needed before passing it
        // on.
        call(gson, callback)
    }

    class Request: RvpRequestData()
    {
        /**
         * filter stays null until a caller assigns one, so a request sent without it carries no
         * filter values.
         */
        var data = RequestData()
    }

    class Response: RvpResponseData()
    {
        var data : JSONData? = null
    }

    class JSONData
    {
        // Stays null when the reply has no cases field, so handlers must cope with both null and
        // empty lists.
        var cases: ArrayList<Cases>? = null
    }

    class RequestData
    {
        var filter: Filter? = null
    }

    class Filter
    {
        var keyword: String? = null

        // Dates are sent as strings exactly as the caller passes them, with no parsing or format
        // check here.
        var startDate: String? = null
        var endDate: String? = null
        var sortBy: String? = null

        var branchId: String? = null
        var foundationOperationId: String? = null


        // Reads the session twice, once for the user kind and once for the id, so both values come
        // from the session as it stands at that call.
        fun genFilter(startDate:String?, endDate:String?){
            this.startDate = startDate
            this.endDate   = endDate

            // Every filter built here asks for descending order; a caller who wants another order
            // must set sortBy after this call.
            this.sortBy = "DESC"

            // Only one id is set per call. The other field keeps its earlier value, which is null
            // on a fresh Filter.
            when(UserSession.sessionHolder.get().isBranchUser()){
                true //- เป็น Branch User
                ->{
                    this.branchId = UserSession.sessionHolder.get().currentBranchId()
                }
                false //- เป็น FOPS User
                ->{
                    this.foundationOperationId = UserSession.sessionHolder.get().currentFoundationOperationId()
                }
            }
        }

    }

    class Cases
    {
        var eventNo           :String   ? = null
        var eventName         :String   ? = null
        var eventType         :String   ? = null
        // These Calendar and Date fields are filled using the FORMAT_DATEFULL format passed to
        // toClass below.
        var eventStartDateTime:Calendar ? = null
        var eventEndDateTime  :Calendar ? = null
        var submitDate        :Date     ? = null
        var userId            :String   ? = null
    }

    abstract class Callback: RvpAPICallback
    {
        abstract fun onResponse(response: RvpEV04EventList.Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult)
        {
            try
            {
                // A reply that cannot be parsed is turned into an IOException and sent to
                // onFailure.
                val response = result.toClass(RvpEV04EventList.Response::class.java ,result.FORMAT_DATEFULL)
                        ?: throw IOException("Empty or unreadable response")
                val applicationContext = theApplication.instance

                theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit().let { editor ->
                    editor.putString("App.Token", response!!.token)
                    editor.apply()
                }

                // This call runs inside the try, so IOExceptions thrown by the handler also reach
                // onFailure.
                onResponse(response, result)
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }
}
