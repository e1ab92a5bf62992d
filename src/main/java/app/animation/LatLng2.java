/*
 * Holds a mutable longitude/latitude pair plus copies of the last pair that passed the range
 * check. setLatLng always stores the given values but refreshes the last-valid copies only when
 * both are in range; the constructor goes through it and logs rejected pairs.
 */
package app.animation;

import android.util.Log;

import logging.Logger;
import text.StringBuilders;

public final class LatLng2 {

    public double latitude;
    public double longitude;

    public double lastValidLongitude;
    public double lastValidLatitude;

    /**
     * Bounds are exclusive, so a latitude of exactly 90 or a longitude of exactly -180 is
     * rejected.
     */
    public static boolean isValid(double longitude, double latitude) {
        return latitude > -90 && latitude < 90 &&
                longitude > -180 && longitude < 180;
    }

    public final boolean setLatLng(double longitude, double latitude) {
        if (isValid(longitude, latitude)) {
            this.longitude = longitude;
            if (isValid(longitude, 0)) {
                lastValidLongitude = longitude;
            }

            this.latitude = latitude;
            if (isValid(0, latitude)) {
                lastValidLatitude = latitude;
            }
            return true;
        } else {
            // Out-of-range input is still stored but returns false, and lastValid fields keep
            // their earlier values (0.0 if no valid pair was ever set).
            this.latitude = latitude;
            this.longitude = longitude;
            return false;
        }
    }

    public LatLng2(double longitude, double latitude) {
        if (!setLatLng(longitude, latitude)) {
            String arg = "Invalid location: lon=" + longitude + ",lat=" + latitude;
            Logger.log(Log.INFO, arg);
        }
    }

    @Override
    public final String toString() {
        return StringBuilders.of("lat=").append(latitude).append(",lon=").append(longitude).toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LatLng2) {
            LatLng2 that = (LatLng2) other;
            return that.latitude == latitude && that.longitude == longitude;
        }
        return super.equals(other);
    }
}
