/*
 * Tests the event list and the event form against the in-process backend, signed in as foundation
 * user F0000001 unless a test goes through the RVP staff home. signIn also loads the IF02 address
 * tree into RvpAddress and feeds a GPS fix, so the form can name its place and find the province
 * before saving. stored writes an event straight into the event table, list starts the list and
 * waits for a row count, and pick writes a JPEG and hands it to the form's picker fragment. The
 * tests act through Host.click and Host.answer and wait on host.until before reading the stored
 * JSON.
 */
package app.cyrolor.com.Activity.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;
import app.cyrolor.com.Host;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import app.cyrolor.com.R;

/** The foundation's events (EV04, EV03), the type tiles and the event form, for the foundation and for RVP staff (EV01, EV02, LD04, IM01, IM02). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private Host host;
    /**
     * The backend's event table, keyed by eventNo, which tests seed and read back.
     */
    private Map<String, JsonObject> events;

    @Before
    public void signIn() {
        host = new Host();
        host.signIn("F0000001", "found001");
        events = host.backend.store().table("event");
        // the address tree that the boot chain keeps (IF02), which names the looked-up place's province
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        new app.cyrolor.com.services.RvpIF02GetAddress().call(new app.cyrolor.com.services.RvpIF02GetAddress.Callback() {
            @Override public void onResponse(app.cyrolor.com.services.RvpIF02GetAddress.Response r, app.cyrolor.com.services.base.RvpAPIResult result) {
                app.cyrolor.com.data.RvpAddress.Companion.instance().set(r.getData());
                done.set(true);
            }
            @Override public void onFailure(Throwable t, app.cyrolor.com.services.base.RvpAPIResult result) { throw new AssertionError(t); }
        });
        // Waits up to 10 s for the tree to be stored before any form needs it.
        host.until(10000, done::get);
        // Location is granted, then a fix at the same coordinates as the stored events is fed, so
        // the form's place lookup has a position to start from.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7465);
        here.setLongitude(100.5348);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @After
    public void stop() {
        host.backend.stop();
    }

    /** An event of the foundation held today, as EV01 keeps it. */
    private String stored(String name) {
        // next("EV") hands out the store's next event number.
        String no = host.backend.store().next("EV");
        // Dated today, so the event falls in the list's default range.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JsonObject e = new JsonObject();
        for (String[] kv : new String[][] {{"eventNo", no}, {"eventName", name}, {"eventDescription", "ประชุมประจำเดือน"}, {"eventType", "1"}, {"eventStartDateTime", today + " 09:00"},
                {"eventEndDateTime", today + " 12:00"}, {"latitude", "13.7465"}, {"longitude", "100.5348"}, {"foundationOperationId", "FO001"}, {"userId", "F0000001"}}) e.addProperty(kv[0], kv[1]);
        events.put(no, e);
        return no;
    }

    private EventListActivity list(int rows) {
        EventListActivity list = (EventListActivity) host.start(new Intent(host.app, EventListActivity.class));
        // When rows are expected, this waits up to 10 s for that count. With 0 the count may
        // already hold, so a short timeout is enough, and the 300 ms pause that follows lets
        // pending work run either way.
        host.until(rows > 0 ? 10000 : 1500, () -> list.casesList.size() == rows);
        host.until(300, () -> false);
        return list;
    }

    /** A photo in the app's files, handed back as the system chooser hands a pick to the gallery's picker. */
    private void pick(EventActivity form) throws Exception {
        // A real 40 by 30 JPEG is written so that the form has an image file to read.
        File jpeg = new File(host.app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // doClick opens the gallery's picker, and the pause lets it attach as the fragment tagged
        // picker.
        form.imageGalleryView.doClick();
        host.until(300, () -> false);
        // The result goes straight to that fragment with request code 1, as the chooser's return
        // would.
        form.getFragmentManager().findFragmentByTag("picker").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    @Test
    public void listShowsTheFoundationsEventsOfTheRange() {
        String no = stored("ประชุมอาสา");
        List<String> shown = Host.texts(list(1));
        // The list shows the stored event's number and the ประชุม text.
        assertTrue(shown.toString(), shown.containsAll(List.of(no, "ประชุม")));
    }

    @Test
    public void swipeDeleteCancelsTheEvent() {
        String no = stored("ประชุมอาสา");
        EventListActivity list = list(1);
        // bottom_wrapper, which a swipe reveals, asks to delete the event, and Host.answer(2)
        // confirms.
        list.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bottom_wrapper).performClick();
        Host.answer(2);
        host.until(10000, () -> Host.dialogText().contains("ลบกิจกรรม " + no + " แล้ว"));
        host.until(10000, () -> list.casesList.isEmpty());
        // The deleted event is marked cancelled rather than removed, and the empty list shows its
        // no-data text.
        assertTrue(events.get(no).has("cancelled"));
        assertTrue(list.findViewById(R.id.noDataTextView).isShown());
    }

    @Test
    public void aNewEventOfTheChosenTileIsSavedWithItsPlaceAndPhoto() throws Exception {
        EventListActivity list = list(0);
        Host.click(list, "onAddActivityClicked");
        android.app.Dialog tiles = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // menu2 is the second tile, and the form opens with event type 2.
        tiles.findViewById(R.id.menu2).performClick();
        EventActivity form = (EventActivity) host.until(EventActivity.class);
        assertEquals("2", form.eventData.getEventType());
        // Waits until the GPS fix has been named, so that the place is set before saving.
        host.until(10000, () -> form.nameLocationTextView.getText().length() > 0);
        form.eventNameInput.setText("อบรมกู้ภัย");
        form.eventDescriptionInput.setText("อบรมการปฐมพยาบาล");
        pick(form);
        // oConfirmClicked asks for confirmation, and Host.answer(2) agrees.
        Host.click(form, "oConfirmClicked");
        Host.answer(2);
        host.until(15000, () -> Host.dialogText().contains(form.getString(R.string.txt_evenrt_create_success)));
        JsonObject saved = events.values().iterator().next();
        assertEquals("อบรมกู้ภัย", saved.get("eventName").getAsString());
        assertEquals("2", saved.get("eventType").getAsString());
        // The saved place comes from the simulated fix, and province is filled in by the lookup
        // against the IF02 tree.
        assertEquals(13.7465, saved.get("latitude").getAsDouble(), 1e-6);
        assertTrue(saved.toString(), saved.has("province"));
        // The picked photo is uploaded as a single media record.
        assertEquals(1, host.backend.store().table("media").size());
        // Answering 1 on the success dialog goes back to the list, which reloads and shows the new
        // event.
        Host.answer(1);
        host.until(10000, () -> list.casesList.size() == 1);
        assertTrue(Host.texts(list).contains(saved.get("eventNo").getAsString()));
    }

    @Test
    public void staffMakeAnEventOfATileWithItsSubtypeAndReopenItFromTheList() {
        // The staff home is signed in with camera and storage granted as well.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = host.home("100001", "staff1");
        host.until(5000, () -> Host.texts(home).contains("กิจกรรม")); // the menu shows once the profile (PF01) has loaded
        Host.click(home, "onMenuEventList");
        EventListActivity list = (EventListActivity) host.until(EventListActivity.class);
        Host.click(list, "onAddActivityClicked");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.menu1).performClick();
        EventActivity form = (EventActivity) host.until(EventActivity.class);
        host.until(10000, () -> form.nameLocationTextView.getText().length() > 0);
        form.eventNameInput.setText("ประชุมตัวชี้วัด");
        form.eventDescriptionInput.setText("ทบทวนตัวชี้วัดประจำปี");
        // Picking index 1 of the subtype list stores subtype 1142, and reopening the event shows
        // the same entry's label.
        form.eventSubtypeDropList.selectIndex(1);
        form.budgetInput.setText("5000");
        Host.click(form, "oConfirmClicked");
        Host.answer(2);
        host.until(15000, () -> Host.dialogText().contains(form.getString(R.string.txt_evenrt_create_success)));
        JsonObject saved = events.values().iterator().next();
        assertEquals("1142", saved.get("eventSubtype").getAsString());
        Host.answer(1);
        host.until(10000, () -> list.casesList.size() == 1);
        // The list is laid out so that the first row's holder exists before its header is clicked.
        list.listView.measure(0, 0);
        list.listView.layout(0, 0, 1000, 2000);
        list.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header).performClick();
        EventActivity reopened = (EventActivity) host.until(EventActivity.class);
        host.until(10000, () -> "ประชุมตัวชี้วัด".equals(reopened.eventNameInput.getText()));
        assertEquals("ตัวชี้วัด 2", reopened.eventSubtypeDropList.getSelectedLabel());
    }

    @Test
    public void aSavedEventOpensByItsNumberAndTakesAPhoto() throws Exception {
        String no = stored("ประชุมอาสา");
        // Opened by its eventNo extra, so the form loads the stored event.
        EventActivity form = (EventActivity) host.start(new Intent(host.app, EventActivity.class).putExtra("eventNo", no));
        host.until(10000, () -> form.nameLocationTextView.getText().length() > 0);
        assertEquals("ประชุมอาสา", form.eventNameInput.getText());
        pick(form);
        Host.click(form, "oConfirmClicked");
        Host.answer(2);
        // Saving an existing event uploads its photo under the event's number and adds no new
        // event.
        host.until(15000, () -> Host.dialogText().contains(no));
        assertEquals(no, host.backend.store().table("media").values().iterator().next().get("refNo").getAsString());
        assertEquals(1, events.size());
    }

    @Test
    public void thePlacePickedOnTheMapBecomesTheEventsPlace() {
        EventActivity form = (EventActivity) host.start(new Intent(host.app, EventActivity.class).putExtra("eventType", "1"));
        host.until(10000, () -> form.nameLocationTextView.getText().length() > 0);
        // onMapClicked opens the map picker, which sets selectedAddress for its starting position.
        Host.click(form, "onMapClicked");
        GoogleMapPickerActivity picker = (GoogleMapPickerActivity) host.until(GoogleMapPickerActivity.class);
        host.until(10000, () -> picker.selectedAddress != null);
        // Moving the camera selects a new place, and the wait holds until selectedAddress has
        // followed it to latitude 13.80.
        picker.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.80, 100.56), 16f));
        host.until(10000, () -> picker.selectedAddress != null && Double.valueOf(13.80).equals(picker.selectedAddress.latitude));
        // Submitting hands the picked place back. The form takes its latitude and shows its full
        // address as the place name.
        Host.click(picker, "onClickSubmit");
        host.until(10000, () -> Double.valueOf(13.80).equals(form.eventData.getLatitude()));
        assertEquals(picker.selectedAddress.fullAddress, form.nameLocationTextView.getText().toString());
    }
}
