/*
 * Asks the Synera route-guide endpoint, in Thai locale, for directions between two coordinate
 * pairs and delivers the parsed entries to a Callback. The coordinates and the maps key all go
 * into the URL, so call sends an empty body. The Callback turns the reply into Response, or
 * reports an IOException through onFailure.
 */
package app.cyrolor.com.services

import android.content.Context
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.R
import java.io.IOException

/**
 * The f parameters are the start and the t parameters the destination. Arguments arrive latitude
 * first but are written longitude first in each pair, so the query order differs from the
 * parameter order.
 */
class RvpLD03Direction(context: Context, fromLat: Double, fromLon: Double, toLat: Double, toLon: Double):
        RvpAPIService("https://api.synera.com/RouteService/json/route/guide?" +
                "locale=th" +
                "&flon=${fromLon}&flat=${fromLat}" +
                "&tlon=${toLon}&tlat=${toLat}" +
                "&key=${context.getString(R.string.synera_maps_key)}") {

    init {
        serviceRoot = SERVICEROOT.SYNERA
    }

    var request = Request()

    fun call(callback: Callback) = call("", callback)

    abstract class Callback: RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            try {
                val response = result.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                // A null parse result is reported through onFailure by the IOException handler below.
                onResponse(response, result)
            } catch (ex: IOException) {
                ex.printStackTrace()
                onFailure(ex, result)
            }
        }
    }

    class Request : RvpRequestData(){
    }

    class Response : RvpResponseData(){
        var data: Array<Responses> = emptyArray()
    }

    class Responses {
        var interval: Int = 0
        /**
         * Kept as received from the reply; getDistance divides it by 1000, so 2500.0 is read as
         * 2.5.
         */
        var distance: Double? = null
        // Distance in kilometres, 0.0 when missing
        fun getDistance(): Double{
            return if (distance == null) 0.0 else distance!!/1000
        }
    }

}
