/*
 * Checks that the road-point lookup, once its data has loaded, names the road and kilometre for a
 * nearby position and reports an error for a position too far away. Every callback appends to the
 * one shared list, so the single assertion at the end checks both what arrived and the order it
 * arrived in.
 */
package app.cyrolor.com.road;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadFinderTest {
    private final List<String> answers = new ArrayList<>();

    private final RoadFinder.FindPointCallback callback = new RoadFinder.FindPointCallback() {
        @Override
        public void OnGetRoadPoint(String roadName, int km) {
            answers.add(roadName + " km " + km);
        }

        @Override
        public void OnGetRoadPointError(String error) {
            answers.add(error);
        }
    };

    /** Loads the bundled road points as boot does, then finds the road at a point and refuses one over 1 km away. */
    @Test
    public void loadsRoadPointsAndFindsTheNearestWithinOneKilometre() {
        RoadFinder finder = RoadFinder.instance();
        finder.loadDB(ApplicationProvider.getApplicationContext(), new RoadFinder.LoadDBCallback() {
            @Override
            public void OnLoadComplete() {
                answers.add("loaded");
            }

            @Override
            public void OnLoadError() {
                answers.add("load error");
            }
        });
        // Runs the main looper's queued work so the load finishes before any lookup; the expected
        // list needs "loaded" first.
        shadowOf(Looper.getMainLooper()).idle();
        finder.GetRoadPoint(13.851, 100.581, callback);
        finder.GetRoadPoint(13.8595, 100.5895, callback);
        // Drains the looper again so both lookups have called back before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "ทางหลวงหมายเลข 1 km 16", "Too far from road point"), answers);
    }
}
