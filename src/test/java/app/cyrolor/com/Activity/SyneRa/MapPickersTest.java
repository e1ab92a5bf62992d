/*
 * Drives both location pickers end to end under Robolectric. Before each test it builds a fresh
 * Host, grants the permission set, enables the GPS provider and simulates a fix at 13.7325,
 * 100.536. The Google picker test starts the picker directly at that point, waits for the
 * looked-up description, moves the camera, submits and decodes the result. The in-app test goes
 * through the report screen, builds the GL map by hand, drags it with synthetic touches and
 * submits. It then waits for the Host loop to hand the picker's result back to the report. Both
 * read a picker's result only after it has finished with RESULT_OK.
 */
package app.cyrolor.com.Activity.SyneRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.synera.api.MapGLSurfaceView;
import com.synera.api.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.geo.SyneRaAddress;

/** The two location pickers: the Google map and the in-app map, each naming the address at its centre (LD04). */
@RunWith(RobolectricTestRunner.class)
public class MapPickersTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = host.app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix comes from SyneRaScreensTest.fix, stamped with the current time, and is the
        // point the report's picker must open at.
        shadowOf(locations).simulateLocation(SyneRaScreensTest.fix(13.7325, 100.536));
        // Logs in through the login service so the screens' later backend calls carry a session.
        host.login("100001", "staff1");
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    /**
     * Fails unless the picker is finishing with RESULT_OK, then decodes the JSON held in the
     * addressData extra into an AddressResult.
     */
    private static SyneRaAddress.AddressResult picked(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra("addressData"), SyneRaAddress.AddressResult.class);
    }

    /** The address of the camera's centre shows once the camera is idle; a pan names the new place, which submit returns. */
    @Test
    public void googlePickerNamesTheCentreAndReturnsIt() {
        GoogleMapPickerActivity a = (GoogleMapPickerActivity) host.start(new Intent(host.app, GoogleMapPickerActivity.class)
                .putExtra("latitude", 13.7325).putExtra("longitude", 100.536));
        host.until(10000, () -> a.descriptionText.getText().toString().contains("ลุมพินี"));
        assertTrue(a.descriptionText.getText().toString().trim(), a.descriptionText.getText().toString().endsWith("ต.ลุมพินี อ.ปทุมวัน จ.กรุงเทพมหานคร"));

        // After this camera move, the wait below ends only when the description names the new
        // place.
        a.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.84, 100.49), 17f));
        host.until(10000, () -> a.descriptionText.getText().toString().contains("สวนใหญ่"));
        Host.click(a, "onClickSubmit");
        SyneRaAddress.AddressResult address = picked(a);
        assertEquals("จ.นนทบุรี", address.province);
        // A 1e-9 tolerance means the submitted latitude is the camera centre itself, 13.84.
        assertEquals(13.84, address.latitude, 1e-9);
    }

    /** The report's map opens the in-app picker at the device's place; a pan names the new centre, and the report takes its point. */
    @Test
    public void inAppPickerNamesThePannedCentreForTheReport() {
        MapReportActivity report = (MapReportActivity) host.start(new Intent(host.app, MapReportActivity.class)
                .putExtra("titleReport", host.app.getString(R.string.txt_main_issue)));
        Host.click(report, "onMapClicked");
        SyneRaPickerActivity a = (SyneRaPickerActivity) host.until(SyneRaPickerActivity.class);
        MapView map = SyneRaScreensTest.surfaceUp(host, a);
        assertEquals(13.7325, map.getCenter().latitude, 1e-5);

        MapGLSurfaceView view = a.findViewById(R.id.my_map);
        long t = SystemClock.uptimeMillis();
        // Each row is {action, x, y, ms after t}: down at (540, 800), move to (745, 500) at 200
        // ms, and up there at 1500 ms.
        for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 540, 800, 0}, {MotionEvent.ACTION_MOVE, 745, 500, 200}, {MotionEvent.ACTION_UP, 745, 500, 1500}}) {
            MotionEvent e = MotionEvent.obtain(t, t + (long) step[3], (int) step[0], step[1], step[2], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        double lat = map.getCenter().latitude;
        // The drag must move the centre south of its start, from 13.7325 to below 13.73.
        assertTrue(String.valueOf(lat), lat < 13.73);
        host.until(10000, () -> a.addressText.getText().length() > 0);
        assertTrue(a.addressText.getText().toString(), a.addressText.getText().toString().endsWith("ต.สีลม อ.บางรัก จ.กรุงเทพมหานคร"));

        Host.click(a, "onClickSubmit");
        double picked = picked(a).latitude;
        assertEquals(lat, picked, 1e-3);
        // The picker's result reaches the report only through Host.until, which calls the report's
        // onActivityResult once the picker finishes; until then this comparison stays false.
        host.until(10000, () -> Double.valueOf(picked).equals(report.getReportData().getPlaceLatitude()));
        assertEquals(picked, report.getReportData().getPlaceLatitude(), 1e-9);
    }
}
