/*
 * Adds a location fix to a prepared intent and starts it for a result; the subclass only changes
 * the request code.
 */
package callbacks

import android.app.Activity
import android.content.Intent
import android.location.Location
import service.SingleLocationRequest

/**
 * With the device's position fixed, opens the map picker (the prepared intent) there; the picked
 * place comes back to the activity as the trip's end point (request code 2).
 */
open class FetchLocationCallback(val intent: Intent, val activity: Activity, private val requestCode: Int = 2) : SingleLocationRequest.Callback {
    /**
     * Writes the fix as double extras named latitude and longitude into the same intent object
     * each time, then starts it with requestCode.
     */
    override fun onLocationChanged(location: Location) {
        intent.putExtra("latitude", location.latitude)
        intent.putExtra("longitude", location.longitude)
        activity.startActivityForResult(intent, requestCode)
    }
}

/** As FetchLocationCallback, for the trip's start point (request code 1). */
class FetchGPSLocationCallback(intent: Intent, activity: Activity) : FetchLocationCallback(intent, activity, 1)
