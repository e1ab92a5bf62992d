/*
 * Posts a start date and an end date to one of two PINTO claim-list paths and parses the answer
 * into cases. genStartDate builds empty six-month buckets that a caller can fill. The Callback
 * turns the raw result into a Response, or passes it to onFailure when that cannot be done.
 */
package app.cyrolor.com.services

import app.command.callbacks.AppUtils
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestPinto
import app.cyrolor.com.services.base.RvpResponseData
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Calendar
import java.util.Date

/**
 * Claim lists under the PINTO root: PIN01 and PIN02 differ only in the path (claimType).
 */
class RvpPIN0102GetListOfClaim(claimType: String) : RvpAPIService(claimType) {
    companion object {
        @JvmStatic val PIN01 = "Pintaou/GetListOfClaim01"
        @JvmStatic val PIN02 = "Pintaou/GetListOfClaim02"

        /** The current month and the five before it, newest first, each with empty sums. */
        @JvmStatic fun genStartDate(): ArrayList<Responses> {
            val months = ArrayList<Responses>()
            for (i in 0 until 6) {
                val month = Responses()
                // Day 1 is set before stepping back, so every entry starts on the first of a
                // month; the time of day stays the current one.
                month.date.set(Calendar.DAY_OF_MONTH, 1)
                month.date.add(Calendar.MONTH, -i)
                months.add(month)
            }
            return months
        }
    }

    init {
        // All calls of this class go to the PINTO root, whichever path was chosen.
        serviceRoot = SERVICEROOT.PINTO
    }

    var request = Request()

    class Request : RvpRequestPinto() {
        var startDate: String? = null
        var endDate: String? = null
    }

    class Case {
        var claimNo: String? = null
        var status: String? = null
        var diaryPoliceNo: String? = null
        var diaryPoliceDate: String? = null
        var policeFName: String? = null
        var policeLName: String? = null
        var regisDate: Calendar? = null
    }

    class Data {
        var cases: ArrayList<Case>? = null
    }

    /** One month of the summary: its date and the cases counted in it. */
    class Responses {
        /**
         * Defaults to now; genStartDate moves it to the first of a month.
         */
        var date: Calendar = Calendar.getInstance()
        var sumAll = 0.0
        var sumCompete = 0.0
        var cases = ArrayList<Case>()
    }

    class Response : RvpResponseData() {
        var data: Data? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(response: RvpAPIResult) {
            try {
                // regisDate comes as a plain date
                val data = response.toClass(Response::class.java, "yyyy-MM-dd")
                        ?: throw IOException("Empty or unreadable response")
                onResponse(data!!, response)
            } catch (e: IOException) {
                e.printStackTrace()
                // onFailure gets the raw result alongside the exception.
                onFailure(e, response)
            }
        }
    }

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // The request is serialized with the registry-built Gson, and a callback is required.
        call(gson.toJson(request, Request::class.java), callback!!)
    }
}
