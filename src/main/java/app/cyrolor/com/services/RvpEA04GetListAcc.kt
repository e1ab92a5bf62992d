/*
 * Loads a filtered list of accident cases. The caller fills request.data with the operation, type,
 * branch and a Filter of dates, keyword and sort order; call serializes it, and the Callback
 * parses the reply into Response.data.cases. Each parsed Cases entry starts with isWarning derived
 * from the session's police roles. The reply's token is saved to preferences before the caller's
 * onResponse is reached, and empty or unreadable replies go to onFailure.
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
import session.UserSession

class RvpEA04GetListAcc: RvpAPIService("eacc/get-list.service")
{
    @JvmField var request: Request = Request()

    fun call(callback : Callback){

        val dateAdapter = GsonBuilder()
        // This builder is made lenient before it is handed to the helper, which the other services
        // here do not do.
        dateAdapter.setLenient()
        val gson = AppUtils.buildRegistry(dateAdapter, Date::class.java, Date::class.java)

        val elJson = gson.toJson(request, Request::class.java)

        super.call(elJson, callback)
    }

    class Request: RvpRequestData() {
        @JvmField var data = RequestData()
    }

    class Response: RvpResponseData() {
        @JvmField var data: JSONData? = null
    }

    class RequestData
    {
        @JvmField var foundationOperationId: String? = null
        @JvmField var accType: String? = null
        @JvmField var branchId: String? = null
        // Non-null by default, so the request object always carries a filter, even when no
        // criteria are set; its unset fields stay null.
        @JvmField var filter: Filter = Filter()
    }

    class Filter
    {
        @JvmField var startDate: String? = null
        @JvmField var endDate: String? = null
        @JvmField var keyword: String? = null
        // Sent as DESC unless a caller changes it; set() leaves it untouched.
        @JvmField var sortBy: String = "DESC"
        // Replaces all three criteria at once, and passing null clears a criterion: for example,
        // set(null, null, keyword) keeps only the keyword and drops any earlier dates.
        fun set(startDate: String?, endDate: String?, keyword: String?)
        {
            this.startDate = startDate
            this.endDate = endDate
            this.keyword = keyword
        }
    }

    class JSONData
    {
        // Null when the reply has no cases field, so callers must handle null as well as an empty
        // list.
        @JvmField var cases: ArrayList<Cases>? = null
    }

    class Cases
    {
        @JvmField var accNo: String? = null
        @JvmField var accType: String? = null
        @JvmField var accSubType: String? = null
        @JvmField var deadCount: Int = 0
        @JvmField var victimCount: Int = 0
        @JvmField var carCount: Int = 0
        @JvmField var isDead:Boolean = false
        @JvmField var isInjury:Boolean = false
        @JvmField var accDateTime: String? = null
        @JvmField var submitDate: String? = null
        @JvmField var userId: String? = null
        @JvmField var branchId: String? = null
        @JvmField var province: String? = null
        @JvmField var amphur: String? = null
        @JvmField var tambol: String? = null
        @JvmField var isComplete: Boolean = false
        @JvmField var position: Int = 0
        @JvmField var isWarning: Boolean = false
        @JvmField var warningMsg: String? = null
        // Gson builds Cases through this no-argument constructor, so isWarning starts true for
        // police officer, traffic police and highway police sessions and false otherwise. An
        // isWarning value present in the JSON then overwrites it.
        init {
            this.isWarning = (UserSession.sessionStore.get().isPoliceOfficer || UserSession.sessionStore.get().isTrafficPolice || UserSession.sessionStore.get().isHighwayPolice)
        }

    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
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
