/*
 * Shows a map, centres it on the device location on demand, and opens either a report screen or an
 * external directions view for a chosen place. requestLocation drives the map's location tracker
 * directly. In state 2 it reuses the stored fix; otherwise it starts single GPS and network
 * updates with a timeout task. It then resets the zoom and registers a LocationUpdateListener. It
 * runs again after fine-location permission is granted and after the activity for
 * locationRequestCode returns cancelled. mapSyneRa and currentLocation are lateinit and must be
 * assigned before requestLocation or the directions branch runs.
 */
package app.cyrolor.com.Activity.SyneRa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import app.baseui.BaseActivity
import app.command.callbacks.ClickDispatcher
import app.dialog.MapHospitalDialog
import app.animation.LatLng2
import app.synera.listeners.LocationUpdateListener
import location.LocationTimeoutTask
import app.cyrolor.com.UI.TitleView
import com.synera.api.MapGLSurfaceView
import com.synera.api.MapView
import callback.ResultCallback
import logging.Logger
import app.cyrolor.com.R
import guard.ClickGuard
import java.util.Timer

class SyneRaActivity : BaseActivity() {
    lateinit var mapSyneRa: MapView
    lateinit var currentLocation: Location

    @JvmField
    var lastLocation: Location? = null

    /**
     * Set to true each time requestLocation starts.
     */
    @JvmField
    var isLocating = false

    val locationRequestCode = 1

    /**
     * Applied on every requestLocation call, which replaces whatever zoom the user had chosen.
     */
    var defaultZoom = 14

    @JvmField
    var minZoomLevel = 10

    /**
     * 20 * 1000 gives 20000 ms, exposed as a plain field.
     */
    @JvmField
    var locationTimeoutMs = 20 * 1000

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_synera)

        findViewById<MapGLSurfaceView>(R.id.my_map)
            .setListener(ResultCallback(1, this))

        findViewById<TitleView>(R.id.frameTitle)
            .setOnClickedRightIcon(ClickDispatcher(11, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancelled result for locationRequestCode retries locating, while RESULT_OK does
        // nothing here.
        if (requestCode == locationRequestCode && resultCode == Activity.RESULT_CANCELED) {
            requestLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The loop stops at the first denied result. An empty grantResults leaves allGranted true,
        // so the permissions check below decides.
        var allGranted = true
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }

        // This reacts only when the first requested permission is fine location. Any others in the
        // same request count only through allGranted.
        if (permissions.isNotEmpty() &&
            permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION &&
            allGranted
        ) {
            requestLocation()
        }
    }

    fun requestLocation() {
        // Any running map move animation is stopped before locating.
        mapSyneRa.stopMoveAnimation()

        isLocating = true
        val tracker = mapSyneRa.locationTracker
        // Reuse a known location, or start a single GPS/network request unless one is already running
        run locate@{
            // Without permission nothing in this block runs, but the zoom reset and listener
            // registration below still do.
            if (tracker.checkPermission()) {
                tracker.connect()
                if (!tracker.locationAvailable) {
                    Logger.log(Log.INFO, "Location not available.")
                } else {
                    val state = tracker.state
                    // In state 2 the stored fix is pushed to the map. Note that LatLng2 takes
                    // longitude first, then latitude.
                    if (state.toInt() == 2) {
                        val location = tracker.lastLocation
                        if (location != null) {
                            tracker.map.notifyLocation(LatLng2(location.longitude, location.latitude), location)
                        }
                    } else {
                        // In state 1 with the tracker running, return@locate leaves only this
                        // block, so the zoom and listener steps still run. A stopped tracker is
                        // stopped again before restarting.
                        if (state.toInt() == 1) {
                            if (tracker.running) {
                                return@locate
                            }
                            tracker.stop()
                        }
                        // The tracker is reset for a fresh fix: state 1, no stored location,
                        // running, and no fix received yet.
                        tracker.state = 1
                        tracker.lastLocation = null
                        tracker.running = true
                        tracker.fixReceived = false
                        val marker = tracker.map.locationMarker
                        if (marker != null && marker.animation != 0) {
                            // The location marker's animation restarts and the marker is redrawn.
                            marker.animation = 0
                            marker.dirty = true
                        }
                        if (tracker.locationAvailable) {
                            if (tracker.locationManager.isProviderEnabled("gps")) {
                                // Each enabled provider is asked for one update to the same
                                // listener, so with both enabled the listener can be called twice.
                                // A null looper means the calling thread's looper is used.
                                tracker.locationManager.requestSingleUpdate("gps", tracker.locationListener, null)
                            }
                            if (tracker.locationManager.isProviderEnabled("network")) {
                                tracker.locationManager.requestSingleUpdate("network", tracker.locationListener, null)
                            }
                        }
                        // Each call creates a new Timer, whose thread runs LocationTimeoutTask
                        // after 120000 ms, which is two minutes.
                        Timer().schedule(LocationTimeoutTask(tracker), 120000L)
                    }
                }
            }
        }

        mapSyneRa.setZoom(defaultZoom, false)
        val map = mapSyneRa
        val updateListener = LocationUpdateListener(this, 0)
        // The list is created on first use. Each call then appends one more
        // LocationUpdateListener.
        if (map.locationListeners == null) {
            map.locationListeners = ArrayList<Any>()
        }
        map.locationListeners.add(updateListener)
    }

    fun onCurrentClicked(view: View) {
        view.run { ClickGuard.onClick(this) }
        requestLocation()
    }

    fun onZoomClicked(view: View) {
        // The tag "out" zooms out and any other tag zooms in, kept within 1 to 20 and animated.
        // For example, from 14 a zoom-out goes to 13, and at 20 a zoom-in does nothing.
        if (view.tag == "out") {
            if (mapSyneRa.zoom <= 1) return
            mapSyneRa.setZoom(mapSyneRa.zoom - 1, true)
        } else {
            if (mapSyneRa.zoom >= 20) return
            mapSyneRa.setZoom(mapSyneRa.zoom + 1, true)
        }
    }

    fun openPlaceAction(place: MapHospitalDialog, lat: Double, lon: Double, issueSubType:Int, view: View) {
        // The view's tag must be an Int, or the cast throws.
        when ((view.getTag() as Int)) {
            1 -> {
                // Tag 1 opens MapReportActivity with the place details and coordinates, with
                // longitude stored under the key "log".
                val i = Intent(this, MapReportActivity::class.java)
                i.putExtra("placeName", place.subTitle)
                i.putExtra("placeAddress", place.detail)
                i.putExtra("placeTel", place.phone)
                i.putExtra("lat", lat)
                i.putExtra("log", lon)
                i.putExtra("issueSubType", issueSubType)
                i.putExtra("titleReport", getString(R.string.titleReport))
                startActivity(i)
            }
            else -> {
                // Any other tag builds a directions URL from currentLocation to the place. For
                // example, a current location of 1.5,2.5 and a place at 3.0,4.0 give
                // saddr=1.5,2.5&daddr=3.0,4.0.
                val uri = Uri.parse("http://maps.google.com/maps?saddr=" +
                    currentLocation.latitude + "," +
                    currentLocation.longitude +
                    "&daddr=" +
                    lat + "," + lon)
                // ACTION_VIEW lets whichever installed app handles this URI open it.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
