/*
 * Gets one position fix for an activity in one of three ways. It asks for the fine location
 * permission and stops, or hands over a cached fix synchronously, or registers a one-shot update
 * whose answer arrives on the main looper. GPS is tried before the network provider in both the
 * cached and the live step.
 */
package service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.baseui.BaseActivity;

/** One fix of the device's position for a screen, handed to a callback on the main thread. */
public final class SingleLocationRequest {
    public interface Callback {
        void onLocationChanged(Location location);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Activity activity;

    public SingleLocationRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The last known fix at once, else the next one. Without the location permission it is asked
     * for and nothing is handed on.
     */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void request(Callback callback) {
        // When the permission is missing, the callback is not called here, now or later. The grant
        // arrives only through the activity's permission result under
        // BaseActivity.PERMISSION_REQUEST.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, BaseActivity.PERMISSION_REQUEST);
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            // A disabled provider is not asked for its cached fix. A GPS fix wins even when a
            // network fix also exists.
            Location last = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (last != null) {
                callback.onLocationChanged(last);
                return;
            }
        }
        // Reached only when there is no cached fix. If neither provider is enabled, the method
        // returns without ever calling back.
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestSingleUpdate(provider, callback::onLocationChanged, Looper.getMainLooper());
                return;
            }
        }
    }

    public void execute(Callback callback) {
        request(callback);
    }
}
