/*
 * Gates location access: requestLocation checks that a GPS or network provider is enabled and that
 * fine-location permission is held before calling back, and requestMediaLocation asks for the
 * media-location permission on Android Q and later.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.baseui.BaseActivity;

public final class LocationHelper {

    public static LocationHelper instance;

    public abstract static class LocationCallback {
        public abstract void onReady();
        public abstract void onUnavailable();
    }

    public static void requestLocation(Activity context, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);

        boolean result = false;
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            callback.onUnavailable();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                if (ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is requested here, neither onReady nor onUnavailable is
                    // called; the answer arrives through the activity's permission result callback
                    // with BaseActivity.PERMISSION_REQUEST as request code.
                    ActivityCompat.requestPermissions(context, permissions, BaseActivity.PERMISSION_REQUEST);
                } else {
                    result = true;
                }
            } else {
                // Before Android M, permissions are granted at install, so no runtime check is
                // needed.
                result = true;
            }
            if (result) {
                callback.onReady();
            }
        }
    }

    /**
     * On Q and later this permission lets MediaStore.setRequireOriginal return unredacted location
     * tags; older versions skip the request.
     */
    public static void requestMediaLocation(BaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION}, BaseActivity.PERMISSION_REQUEST);
        }
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls through this
     * method create only one.
     */
    public static synchronized LocationHelper getInstance() {
        return instance == null ?
                (instance = new LocationHelper()) : instance;
    }

}
