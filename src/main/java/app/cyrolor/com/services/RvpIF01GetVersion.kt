/*
 * Fetches a set of reference-data version numbers from information/get-version.service. call turns
 * request into JSON and passes it, with a Callback, to RvpAPIService. When the reply arrives,
 * Callback parses it into a Response, saves its token under App.Token in the App.Data preferences,
 * and then hands the typed Response to the subclass.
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
import java.io.IOException
import java.util.Date

class RvpIF01GetVersion : RvpAPIService("information/get-version.service") {

    var request = Request()

    init {
        // Set in init, so it is in place before any call. The other services here keep the base
        // default.
        this.autoRetry = 3
    }

    fun call(response: Callback?) {
        val data = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(this.request, Request::class.java)

        // A null callback throws NullPointerException here, after serializing but before the base
        // call.
        super.call(data, response!!)
    }

    class Request : RvpRequestData() {
        var data: RequestData = RequestData()
    }

    class RequestData {
    }

    class Response : RvpResponseData() {
        var data: Array<JSONData> = arrayOf()
    }

    class JSONData {
        /**
         * Each version stays 0 when its key is missing from the reply.
         */
        var addressVersion: Int = 0
        var profileVersion: Int = 0
        var disclaimerVersion: Int = 0
        var foundationVersion: Int = 0
        var hospitalVersion: Int = 0
        var maBranchVersion: Int = 0
        var maCarBrandVersion: Int = 0
        var maCarTypeVersion: Int = 0
        var maInjuryTypeVersion: Int = 0
        var maPlaceVersion: Int = 0
        var maPoliceStationVersion: Int = 0
        var maTitleNameVersion: Int = 0
        var maNationalityVersion: Int = 0
        var maOccupationVersion: Int = 0
        var maPoliceTitleNameVersion: Int = 0
        var maCarForPlateVersion: Int = 0
        var maHospitalVersion: Int = 0
        var expensRateVersion: Int = 0
        var branchVersion: Int = 0
        var scoreRateVersion: Int = 0
        var carProviceVersion: Int = 0
        var termsVersion: Int = 0
        var tutorialVersion: Int = 0
        var maCardTypeVersion: Int = 0
        /**
         * Gson matches keys case-sensitively, so this field and maPoliceTitleNameVersion are read
         * from different keys.
         */
        var maPoliceTitlenameVersion: Int = 0
    }

    abstract class Callback : RvpAPICallback {

        abstract fun onResponse(response: Response, result: RvpAPIResult)

        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")

                // The token is saved before the subclass runs. Because apply updates the in-memory
                // preferences at once, its handler already sees the new App.Token.
                val editor: SharedPreferences.Editor = theApplication.instance.getSharedPreferences("App.Data", Context.MODE_PRIVATE).edit()
                // A null parse result is reported through onFailure as an IOException.
                editor.putString("App.Token", response!!.token)
                editor.apply()

                // An IOException thrown by the subclass handler is also caught below, which sends
                // it to onFailure.
                this.onResponse(response, result)
            } catch (e: IOException) {
                e.printStackTrace()

                this.onFailure(e, result)
            }
        }
    }

}
