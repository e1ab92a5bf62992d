/*
 * Builds Google Static Maps image URLs from the Maps key read from app resources and a fixed zoom
 * of 18, with one shared instance handed out by get().
 */
package app.geo

import app.cyrolor.com.theApplication
import app.cyrolor.com.R

class GoogleStaticMap {
    @JvmField
    val googleMapKey: String

    @JvmField
    val zoom: Int

    init {
        googleMapKey = app.cyrolor.com.ApplicationHolder.get().getString(R.string.google_maps_key)
        zoom = 18
    }

    /**
     * Both coordinates must be non-null, since !! throws otherwise; the same point is used for the
     * map centre and the red marker, and the URL goes through backendUrl before it is returned.
     */
    fun buildStaticMapUrl(lat: Double?, lon: Double?): String {
        val latitude = lat!!
        val longitude = lon!!
        return app.cyrolor.com.services.base.RvpAPIService.backendUrl("https://maps.googleapis.com/maps/api/staticmap?language=th&format=jpg&scale=2&center=$latitude,$longitude&zoom=$zoom&size=640x300&markers=color:red|$latitude,$longitude&key=$googleMapKey")
    }

    companion object GoogleStaticMapHolder {
        @JvmField
        var instance: GoogleStaticMap? = null

        @Synchronized
        fun get(): GoogleStaticMap {
            if (instance == null) instance = GoogleStaticMap()
            return instance as GoogleStaticMap
        }
    }
}
