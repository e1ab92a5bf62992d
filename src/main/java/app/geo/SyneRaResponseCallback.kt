/*
 * Receives the address service reply and turns it into an AddressResult for an AddressCallback.
 * Gson turns the reply back into JSON, which JSONObject then reads field by field while
 * fullAddress is built up. After that, fillAddressIds fills in the ids for the stored request id.
 * Service failures and JSON errors both end in onAddressError; success logs an analytics event,
 * attaches the requested coordinates and calls onAddressResolved.
 */
package app.geo

import analytics.AnalyticsHolder
import android.os.Bundle
import app.geo.SyneRaAddress.AddressCallback
import app.geo.SyneRaAddress.AddressResult
import app.cyrolor.com.services.RvpLD04GetAddress
import app.cyrolor.com.services.base.RvpAPIResult
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class SyneRaResponseCallback constructor(private val requestId: Int, private val callback: AddressCallback, private val latitude: Double?, private val longitude: Double?) : RvpLD04GetAddress.Callback() {
    override fun onFailure(t: Throwable, result: RvpAPIResult) {
        callback.onAddressError()
    }

    override fun onResponse(response: RvpLD04GetAddress.Response, serviceResult: RvpAPIResult) {
        // Gson leaves out null fields by default, so has() is false for them and the matching
        // AddressResult field stays null.
        val json = Gson().toJson(response)
        val lookupType = requestId
        var result: AddressResult? = null
        try {
            val address = AddressResult()
            var full = ""
            val obj = JSONObject(json)
            if (obj.has("aoi")) {
                address.aoi = obj.getString("aoi")
                // Parts join with single spaces in reply order: aoi "A", road "R" and province "P"
                // give "A R P".
                full = full + address.aoi + " "
            }
            if (obj.has("road")) {
                address.road = obj.getString("road")
                full = full + address.road + " "
            }
            if (obj.has("subdistrict")) {
                address.subdistrict = obj.getString("subdistrict")
                full = full + address.subdistrict + " "
            }
            if (obj.has("district")) {
                address.district = obj.getString("district")
                full = full + address.district + " "
            }
            if (obj.has("province")) {
                address.province = obj.getString("province")
                full += address.province
            }
            if (obj.has("country")) {
                address.country = obj.getString("country")
                address.countryCode =
                    if (address.country == "ประเทศไทย") "066" else if (address.country == "Laos") "856" else if (address.country == "Cambodia") "855" else if (address.country == "Vietnam") "084" else null
                // Any other country gets "01" for all three ids and is appended with a space on
                // each side; fillAddressIds can still overwrite these ids on a name match.
                if (address.country != "ประเทศไทย") {
                    address.provinceId = "01"
                    address.amphurId = "01"
                    address.tumbolId = "01"
                    full = full + " " + address.country + " "
                }
            }
            address.fullAddress = full
            SyneRaAddress.AddressHolder.fillAddressIds(address, lookupType)
            result = address
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (result == null) {
            callback.onAddressError()
        } else {
            AnalyticsHolder.get()
            AnalyticsHolder.firebaseAnalytics?.logEvent("synera_getaddress", Bundle())
            // The coordinates come from the request, not from the reply.
            result.latitude = latitude
            result.longitude = longitude
            callback.onAddressResolved(result)
        }
    }
}
