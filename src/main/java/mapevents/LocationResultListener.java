/*
 * Two callbacks: onResult passes a LatLng2 and a cause string, and onNoLocation passes nothing.
 */
package mapevents;

import app.animation.LatLng2;

/** Told when the map's camera moves (its new centre and why) and when its scale changes. */
public interface LocationResultListener {
    void onResult(LatLng2 center, String cause);

    void onNoLocation();
}
