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
import session.UserSession

class RvpEA04GetListAcc: RvpAPIService("eacc/get-list.service")
{
    var request: Request = Request()

    fun call(callback : Callback){

        val dateAdapter = GsonBuilder()
        // Lenient parsing is used only here. The other services use the default DateTypeAdapter.
        dateAdapter.setLenient()
        val gson = AppUtils.buildRegistry(dateAdapter, Date::class.java, Date::class.java)

        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    class Request: RvpRequestData() {
        var data = RequestData()
    }

    class Response: RvpResponseData() {
        var data: JSONData? = null
    }

    class RequestData
    {
        var foundationOperationId: String? = null
        var accType: String? = null
        var branchId: String? = null
        var filter: Filter = Filter()
    }

    /**
     * Filter dates are plain strings, so the caller must format them the way the server expects.
     * No Date adapter touches them.
     */
    class Filter
    {
        var startDate: String? = null
        var endDate: String? = null
        var keyword: String? = null
        // Results come newest first unless the caller changes sortBy.
        var sortBy: String = "DESC"
        // Passing null for any argument clears that field rather than keeping its old value.
        fun set(startDate: String?, endDate: String?, keyword: String?)
        {
            this.startDate = startDate
            this.endDate = endDate
            this.keyword = keyword
        }
    }

    class JSONData
    {
        var cases: ArrayList<Cases>? = null
    }

    class Cases
    {
        var accNo: String? = null
        var accType: String? = null
        var accSubType: String? = null
        // The counts and flags default to 0 and false, so a missing field looks the same as a real
        // zero or false.
        var deadCount: Int = 0
        var victimCount: Int = 0
        var carCount: Int = 0
        var isDead:Boolean = false
        var isInjury:Boolean = false
        var accDateTime: String? = null
        var submitDate: String? = null
        var userId: String? = null
        var branchId: String? = null
        var province: String? = null
        var amphur: String? = null
        var tambol: String? = null
        var isComplete: Boolean = false
        var position: Int = 0
        var isWarning: Boolean = false
        var warningMsg: String? = null
        // isWarning starts true for police, traffic-police or highway-police sessions. A value
        // from the server can overwrite it.
        init {
            this.isWarning = (UserSession.sessionStore.get().isPoliceOfficer || UserSession.sessionStore.get().isTrafficPolice || UserSession.sessionStore.get().isHighwayPolice)
        }

    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        /**
         * The token is stored before the list is passed on. A null cases list still reaches
         * onResponse.
         */
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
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
