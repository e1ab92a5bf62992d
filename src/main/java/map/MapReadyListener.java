/*
 * The screen implements this; onMapReady hands it the MapView to work with.
 */
package map;

import com.synera.api.MapView;

/** Told once the map is built on its surface and can take markers and moves. */
public interface MapReadyListener {
    void onMapReady(MapView map);
}
