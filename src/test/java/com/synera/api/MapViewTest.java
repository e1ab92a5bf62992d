/*
 * Exercises the map surface without a device. The test calls the renderer's surface callbacks by
 * hand, then drains the main looper so the ready listener fires. It then checks the starting
 * centre and waits for the base tile layer's key to become valid. The second test checks only the
 * tile arithmetic and the base layer's URL builder.
 */
package com.synera.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.animation.LatLng2;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    /** The surface builds the map (as the GL thread does), reports it ready at Bangkok, and checks its key with the map server before fetching base tiles. */
    @Test
    public void mapComesUpAtBangkokAndFetchesItsBaseTiles() throws Exception {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapGLSurfaceView view = new MapGLSurfaceView(activity, null);
        MapView[] ready = new MapView[1];
        view.setListener(map -> ready[0] = map);
        // The GL arguments are null because there is no GL context under Robolectric.
        view.renderer.onSurfaceCreated(null, null);
        // Gives the surface a portrait 1080 × 1920 size before the looper is drained and the ready
        // listener is expected to have fired.
        view.renderer.onSurfaceChanged(null, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = ready[0];
        assertNotNull(map);
        LatLng2 center = map.getCenter();
        assertEquals(100.52932, center.longitude, 1e-4);
        assertEquals(13.722634, center.latitude, 1e-4);

        map.drawTiles(view.renderer.mvpMatrix);
        TileLayer base = (TileLayer) map.layers.get(0);
        // Checks keyValid every 100 ms and gives up after 20 s, so a missing reply fails the
        // assertion below instead of hanging the test.
        for (long deadline = System.currentTimeMillis() + 20000; !base.keyValid && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(100);
        }
        assertTrue("the key check with the map server did not pass", base.keyValid);
    }

    /** Web Mercator tile numbers and the base layer's tile address: imgid = (2^z*y+x)*923456789. */
    @Test
    public void tileIndexAndBaseTileUrl() {
        // At zoom 1 the world is 2 × 2 tiles, and this point is expected to fall in index 3.
        assertEquals(3, MapView.tileIndex(new LatLng2(90, -45), 1));
        // The equator maps to the middle of the 0–1 Mercator y range, and yToLat undoes latToY.
        assertEquals(0.5, MapView.latToY(0), 1e-12);
        assertEquals(13.7, MapView.yToLat(MapView.latToY(13.7)), 1e-9);
        TileLayer layer = new TileLayer(Robolectric.buildActivity(Activity.class).get(), false);
        // Only x = 1, y = 3 and z = 2 fit the formula: (4 × 3 + 1) × 923456789 = 13 × 923456789 =
        // 12004938257, the imgid expected.
        assertEquals("https://ms2.synera.com/mmmap/img.php?res=4&imgid=12004938257&key=K",
                layer.buildUrl(layer.layerUrl, 1, 3, 2, new Hashtable<>(), "K"));
    }
}
