/*
 * Exercises the in-app map screen, its layer settings and the problem report under Robolectric.
 * Each test seeds one case record into the backend's eacc table, and the map is reached from a
 * logged-in Home. openMap builds the GL map by hand and only then simulates a location fix, after
 * which the screen loads nearby places as markers. Taps are sent as raw touch events, placed from
 * each marker's world position and the map's centre and scale, so the markers must have been drawn
 * first. The static helpers fix, surfaceUp and touch are shared with MapPickersTest.
 */
package app.cyrolor.com.Activity.SyneRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synera.api.MapGLSurfaceView;
import com.synera.api.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.TitleView;
import app.map.OverlayImage;

/** The in-app map, its layer settings and the problem report it leads to, from home. */
@RunWith(RobolectricTestRunner.class)
public class SyneRaScreensTest {
    private Host host;
    private LocationManager locations;

    @Before
    public void setUp() {
        host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locations = host.app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JsonObject acc = new JsonObject();
        acc.addProperty("accNo", "ACC-N1");
        acc.addProperty("latitude", 13.740);
        acc.addProperty("longitude", 100.530);
        // The case ACC-N1 at 13.740, 100.530 is the one case marker the map test expects near its
        // fix.
        host.backend.store().table("eacc").put("ACC-N1", acc);
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    /** Home of a signed-in branch staff member, after the boot chain has cached branches and hospitals. */
    private Activity home() {
        return host.home("100001", "staff1");
    }

    /**
     * A GPS fix with 5 m accuracy, stamped with both the current wall-clock time and the current
     * elapsed-realtime time.
     */
    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** The GL thread's first frames, which build the map and report it ready. */
    static MapView surfaceUp(Host host, Activity a) {
        MapGLSurfaceView view = a.findViewById(R.id.my_map);
        // The renderer's callbacks run here on the test thread with null GL objects, creation
        // first and then a 1080 by 1600 surface; the wait below then runs the looper until the
        // renderer holds a map.
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, 1080, 1600);
        host.until(5000, () -> view.renderer.map != null);
        return view.renderer.map;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Copies the list before scanning so changes to map.markers during the loop do not affect it.
     * Titles match by prefix because a distance follows the name. Returns null when no popup title
     * matches.
     */
    private static MapView.Marker marker(MapView map, String title) {
        for (MapView.Marker m : new ArrayList<MapView.Marker>(map.markers))
            if (m.overlay.popup != null && m.overlay.popup.title.startsWith(title)) return m;
        return null;
    }

    private static List<String> popupTitles(MapView map) {
        List<String> out = new ArrayList<>();
        // Markers without a popup add nothing, so the count can be lower than the marker count:
        // four markers give three titles in the first test.
        for (MapView.Marker m : new ArrayList<MapView.Marker>(map.markers)) if (m.overlay.popup != null) out.add(m.overlay.popup.title);
        return out;
    }

    private static View withText(View v, String text) {
        // Depth-first, and the first match wins; unlike Host.find it does not skip hidden views.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private SyneRaActivity openMap(Activity home, Location at) {
        host.until(5000, () -> Host.shows(home, "แผนที่")); // the menu shows once the profile (PF01) has loaded
        Host.click(home, "onClickMap");
        SyneRaActivity a = (SyneRaActivity) host.until(SyneRaActivity.class);
        MapView map = surfaceUp(host, a);
        // The fix is delivered only after the map exists; the wait then ends at four markers.
        shadowOf(locations).simulateLocation(at);
        host.until(10000, () -> map.markers.size() == 4);
        return a;
    }

    /** Nearby case, branch and hospital (within 10 km) come up as markers; a hospital tap recentres, its popup opens the details, whose report button opens the report. */
    @Test
    public void mapMarksNearbyPlacesAndAHospitalPopupLeadsToTheReport() {
        SyneRaActivity a = openMap(home(), fix(13.728, 100.535));
        MapView map = a.getMapSyneRa();

        List<String> titles = popupTitles(map);
        assertEquals(titles.toString(), 3, titles.size());
        // Each lookahead scans the whole joined string, so the three titles may come in any order.
        // It expects the case 1.4x km away, the branch 500 to 999.99 m away and the hospital 100
        // to 999.99 m away, each name followed by two tabs.
        assertTrue(titles.toString(), String.join("|", titles).matches("(?=.*ACC-N1\t\t1\\.4\\d กม\\.)(?=.*สาขากรุงเทพ\t\t5\\d\\d\\.\\d\\d ม\\.)(?=.*โรงพยาบาลจุฬาลงกรณ์\t\t[1-9]\\d\\d\\.\\d\\d ม\\.).*"));

        MapView.Marker hospital = marker(map, "โรงพยาบาลจุฬาลงกรณ์");
        MapGLSurfaceView view = a.findViewById(R.id.my_map);
        // Draws the markers with the renderer's matrix on each pass until the hospital marker
        // reports a half height, before any tap is aimed at it.
        host.until(5000, () -> { map.drawMarkers(view.renderer.mvpMatrix); return hospital.halfHeight > 0; });
        OverlayImage o = hospital.overlay;
        // From the screen's middle, x moves by (centerX - worldX) times scale and y by (worldY -
        // centerY) times scale, then o.anchor.y times the image height is added to y.
        tap(view, map.width / 2f + (map.centerX - hospital.worldX) * map.scale,
                map.height / 2f + (hospital.worldY - map.centerY) * map.scale + o.anchor.y * o.height);
        // The tap must recentre the map on the hospital, 13.7325, 100.536, and open its popup.
        host.until(5000, () -> Math.abs(map.getCenter().latitude - 13.7325) < 1e-5);
        assertEquals(100.536, map.getCenter().longitude, 1e-5);
        assertTrue(hospital.popupShown);

        // With the hospital now centred, this taps above the same anchor point by half the popup's
        // height plus 90 pixels, landing on the popup.
        tap(view, map.width / 2f, map.height / 2f + o.anchor.y * o.height - hospital.popupHeight / 2f - 90);
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> shown = Host.texts(d.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("ข้อมูลโรงพยาบาล", "โรงพยาบาลจุฬาลงกรณ์", "022564000")));
        // The popup's left button starts the report; until(Class) below starts that screen and
        // waits for it.
        withText(d.getWindow().getDecorView(), a.getString(R.string.contract_popupBtn_Left)).performClick();

        MapReportActivity report = (MapReportActivity) host.until(MapReportActivity.class);
        assertEquals("โรงพยาบาลจุฬาลงกรณ์", report.getNameInput().getText());
        assertEquals(13.7325, report.getReportData().getPlaceLatitude(), 1e-9);
        assertEquals("ไม่พบข้อมูลโรงพยาบาล", report.getTypeDropList().getSelectedLabel());
    }

    /** The title icon opens the layer settings; a layer switched off is kept in "mapsetting" and its markers are gone on return. */
    @Test
    public void aLayerSwitchedOffInSettingsLeavesTheMap() {
        SyneRaActivity a = openMap(home(), fix(13.728, 100.535));
        android.widget.ImageView icon = ((TitleView) a.findViewById(R.id.frameTitle)).titleRightIcon;
        assertTrue(icon.isShown());
        icon.performClick();
        MapSettingActivity settings = (MapSettingActivity) host.until(MapSettingActivity.class);
        assertTrue(settings.switchHospital.isChecked());
        settings.switchHospital.setChecked(false);
        assertFalse(host.app.getSharedPreferences("mapsetting", Context.MODE_PRIVATE).getBoolean("hospital", true));
        settings.onBackPressed();
        // Back on the map, waits until it is locating again so that the next fix is one it
        // receives.
        host.until(5000, () -> a.isLocating);
        shadowOf(locations).simulateLocation(fix(13.728, 100.535));

        // One marker fewer than the four before, and two popup titles, neither containing the word
        // that begins the hospital's name.
        host.until(10000, () -> a.getMapSyneRa().markers.size() == 3);
        assertEquals(2, popupTitles(a.getMapSyneRa()).size());
        assertFalse(String.join("|", popupTitles(a.getMapSyneRa())).contains("โรงพยาบาล"));
    }

    /** A place report from the hospital popup shows the place on a static map and is stored with IS01. */
    @Test
    public void aPlaceReportShowsItsMapAndIsStored() {
        // The place's coordinates go in the lat and log extras; issueSubType 2 is what the stored
        // issue must carry.
        Intent intent = new Intent(host.app, MapReportActivity.class)
                .putExtra("placeName", "โรงพยาบาลจุฬาลงกรณ์").putExtra("placeAddress", "ถนนพระราม 4 ปทุมวัน").putExtra("placeTel", "022564000")
                .putExtra("lat", 13.7325).putExtra("log", 100.536).putExtra("issueSubType", 2).putExtra("titleReport", host.app.getString(R.string.titleReport));
        host.login("100001", "staff1");
        MapReportActivity a = (MapReportActivity) host.start(intent);
        // The wait ends once the static map image view has a drawable.
        host.until(10000, () -> a.locationImageView.getDrawable() != null);
        assertNotNull(a.locationImageView.getDrawable());

        Host.click(a, "onClickReport");
        host.until(10000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("แจ้งปัญหาการใช้งานสำเร็จ"));
        // Reads the first row of the issue table as the stored report.
        JsonObject issue = host.backend.store().table("issue").values().iterator().next();
        // issueType is not among the intent's extras, so its value 2 comes from the report or the
        // backend.
        assertEquals(2, issue.get("issueType").getAsInt());
        assertEquals(2, issue.get("issueSubType").getAsInt());
        assertEquals("โรงพยาบาลจุฬาลงกรณ์", issue.get("placeName").getAsString());
        assertEquals(100.536, issue.get("placeLongitude").getAsDouble(), 1e-9);
        withText(d.getWindow().getDecorView(), a.getString(R.string.txtBackMain)).performClick();
        assertTrue(a.isFinishing());
    }
}
