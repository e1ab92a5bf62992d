/*
 * Reverse-geocodes a coordinate through the Synera address endpoint and returns postcode, country,
 * province, district, subdistrict and road in Response. The maps key comes from the application
 * instance rather than a passed Context, so the service is built from coordinates alone. Before
 * parsing, the Callback compares the raw body with a known error text and reports a match as a
 * failure.
 */
package app.cyrolor.com.services

import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import app.cyrolor.com.R
import java.io.IOException

/**
 * Longitude precedes latitude in the query, though the constructor takes latitude first.
 */
class RvpLD04GetAddress(lat: Double, lon: Double):
        RvpAPIService("https://api.synera.com/map/services/address?" +
                "locale=th" +
                "&lon=$lon&lat=$lat" +
            "&key=${theApplication.instance.getString(R.string.synera_maps_key)}") {

    init {
        serviceRoot = SERVICEROOT.SYNERA
    }

    var request = Request()

    fun call(callback: Callback) = call("", callback)

    abstract class Callback: RvpAPICallback {
        abstract fun onResponse(response: Response, result: RvpAPIResult)
        override fun onResponse(result: RvpAPIResult) {
            val jsonsrc = result.bodyString
            // An exact match with the resource error text skips parsing entirely; onFailure then
            // gets a plain Exception with no message, not an IOException.
            if(jsonsrc == theApplication.instance.getString(R.string.strMsgErrorSyneRaAPI)) {
                onFailure(Exception(), result)
                return
            }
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

    /**
     * The address fields sit at the top level of the reply, not wrapped in data like the route,
     * search and direction responses.
     */
    class Response : RvpResponseData(){
        var postcode: String? = null
        var country: String? = null
        var province: String? = null
        var district: String? = null
        var subdistrict: String? = null
        var road: String? = null
    }

}
