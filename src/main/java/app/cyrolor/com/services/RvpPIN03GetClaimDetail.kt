/*
 * Fetches one claim and its documents from the server. The caller fills request.claimNo and passes
 * a Callback to call. call turns the request into JSON with a Gson built by AppUtils.buildRegistry
 * for Date, and the base service sends it under the PINTO root. The raw reply reaches
 * Callback.onResponse(RvpAPIResult), which parses it into Response and hands the typed result to
 * the subclass, or sends a parse failure to onFailure. Response.data holds the claim's own fields
 * and its list of Media entries.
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
 * One claim with its documents, under the PINTO root.
 */
class RvpPIN03GetClaimDetail : RvpAPIService("Pintaou/GetClaimDetail") {
    init {
        // Set in init, so the path passed to the constructor resolves under the PINTO root before
        // any call can be made.
        serviceRoot = SERVICEROOT.PINTO
    }

    /**
     * Read only when call runs; the request is turned into a JSON string at that moment, so later
     * changes to it do not alter a request already sent.
     */
    var request = Request()

    class Request : RvpRequestPinto() {
        var claimNo: String? = null
    }

    class Media {
        var catId: String? = null
        var systemId: String? = null
        var templateId: String? = null
        var mimeType: String? = null
        var imageCount: Int? = null
        var url: String? = null
        var categoryIndex: String? = null
        var mediaIndex: Int? = null
        var loadFile: Boolean? = null
        var claimNo: String? = null
        var status: String? = null
    }

    class Responses {
        var claimNo: String? = null
        var status: String? = null
        var diaryPoliceNo: String? = null
        var diaryPoliceDate: String? = null
        // read as the claim list reads it, so a list row hands its own data on
        var regisDate: Calendar? = null
        var title: String? = null
        var caseOwner: String? = null
        var driver: String? = null
        var carPlate: String? = null
        var description: String? = null
        var point: String? = null
        var carPhoneNumber: String? = null
        /**
         * Starts empty rather than null, so callers can loop over it even when the reply has no
         * media.
         */
        var media = ArrayList<Media>()
    }

    class Response : RvpResponseData() {
        var data: Responses? = null
    }

    abstract class Callback : RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(response: RvpAPIResult) {
            try {
                // Dates in the body are read with the pattern yyyy-MM-dd. A null result means the
                // body was empty or unreadable, and it becomes an IOException so it takes the same
                // onFailure path as a parse error.
                val data = response.toClass(Response::class.java, "yyyy-MM-dd")
                        ?: throw IOException("Empty or unreadable response")
                onResponse(data!!, response)
            } catch (e: IOException) {
                e.printStackTrace()
                // Only IOException is caught here; any other exception, including one thrown by
                // the subclass's onResponse, passes on to whoever called this method.
                onFailure(e, response)
            }
        }
    }

    fun call(callback: Callback?) {
        val gson = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java)
        // callback must not be null: the !! throws a NullPointerException before anything is sent.
        call(gson.toJson(request, Request::class.java), callback!!)
    }
}
