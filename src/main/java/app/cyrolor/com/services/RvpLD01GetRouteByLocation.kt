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
 * Builds the full Synera route-name URL from the coordinates and the maps key read from resources;
 * lat and lon go into the query string exactly as their default string forms.
 */
class RvpLD01GetRouteByLocation(context: Context, lat: Double, lon: Double):
    RvpAPIService("https://map.synera.com/ws/route/name?lat=$lat&lon=$lon&key=${context.getString(R.string.synera_maps_key)}") {

    init {
        serviceRoot = SERVICEROOT.SYNERA
    }

    var request = Request()

    /**
     * Sends an empty body; every parameter is already carried in the URL.
     */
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
        /**
         * Stays null when the reply has no data field, so callers must check it before use.
         */
        var data: Array<Responses>? = null
    }

    class Responses {
        var source: String? = null
        var route_no: String? = null
        var road_name: String? = null
        var km: String? = null
        var distance: Double? = null
    }

}
