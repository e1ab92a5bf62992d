/*
 * Queries the Synera smart-search endpoint for places matching a keyword and hands each match's
 * name and coordinates to a caller-supplied Callback. The whole query, including the maps key read
 * from string resources, is in the URL, so call sends an empty body. Callback parses the reply
 * into Response and forwards it, or routes an unreadable reply to onFailure.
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
import java.net.URLEncoder

/**
 * The keyword is URL-encoded before it is placed into the query string.
 */
class RvpLD02SmartSearch(context: Context, keyword: String): RvpAPIService("https://search.synera.com/smartsearch/json/search?keyword=${URLEncoder.encode(keyword, "UTF-8")}&key=${context.getString(R.string.synera_maps_key)}") {

    init {
        // Runs at construction, so the root is already set before call can be invoked.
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
        /**
         * Starts as an empty array, so a reply that omits data gives callers no matches instead of
         * a null.
         */
        var data: Array<Responses> = emptyArray()
    }

    class Responses {
        var name: String? = null
        var lat: Double? = null
        var lon: Double? = null
    }

}
