/*
 * Drives the E-Accident screens end to end under Robolectric, against the in-process backend that
 * Host owns. Each test seeds the "eacc" and "media" tables, signs in to Home and walks the screens
 * by clicking views and feeding picker results. It then asserts on the list's cases, the shown
 * texts, the dialogs and the stored JSON. The helpers chain: list opens the incident list, report
 * opens a new form from it, victim, addFile and submit fill and save that form, and only reads
 * back the single stored row. setUp must grant permissions and inject a GPS fix before any screen
 * starts, and stop shuts the backend after every test.
 */
package app.cyrolor.com.Activity.EAccident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.data.EAccVictim;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** E-Accident: the incident list, report, view and edit, car and victim forms, as Home opens them. */
@RunWith(RobolectricTestRunner.class)
public class EAccidentTest {
    /**
     * Built fresh for each test; every helper goes through it for the app, the backend store and
     * the waiting loops, so helpers only work after setUp.
     */
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // Granted before Home starts so the camera, location and gallery paths run without a
        // runtime prompt, which no test answers.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = host.app.getSystemService(LocationManager.class);
        // The report screen locates the device before it fills the form's place, and report()
        // waits for that place, so the provider must be enabled and the fix injected before any
        // report is opened.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7456);
        here.setLongitude(100.5183);
        // The fix carries the current time rather than zero, so it has the same age as a fresh
        // device reading.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    @After
    public void stop() {
        // Runs after every test, pass or fail, so the backend this test's Host started is stopped
        // before the next Host is built.
        host.backend.stop();
    }

    /** Signs in, starts the app to Home, and opens the incident list from its menu. */
    private EAccListActivity list(String user, String password, String name) {
        MainActivity home = (MainActivity) host.home(user, password);
        // Home is ready only once the signed-in user's name shows; this waits up to 8000 ms for
        // it, and the menu opens only after that.
        host.until(8000, () -> Host.shows(home, name));
        // The menu handler is called directly, with txtName passed only as the view argument it
        // needs.
        home.onAddAlertClicked(home.findViewById(R.id.txtName));
        EAccListActivity list = (EAccListActivity) host.until(EAccListActivity.class);
        // A condition that is always false makes until run the UI for the full 300 ms, so the list
        // starts its first load before callers poll list.cases.
        host.until(300, () -> false);
        return list;
    }

    /** Clicks the view with this tag in the dialog on top. */
    private static void clickDialog(Object tag) {
        // Searches the whole decor view of the newest dialog, so the tag must be unique there; a
        // missing tag leaves v null and the click throws.
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
        v.performClick();
    }

    /** The tag of the dialog's shown button: the second (2) when it shows, else the first. */
    private static int dialogButton() {
        View second = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(2);
        // Example: a dialog whose tag-2 button exists but is hidden returns 1, and a dialog with
        // no tag-2 view at all also returns 1.
        return second != null && second.isShown() ? 2 : 1;
    }

    private static String day(int daysAgo) {
        // daysAgo times a long literal is computed in long, so day(30) gives 2,592,000,000 ms
        // without passing the int limit of 2,147,483,647; the format keeps only the date, so
        // callers add the time themselves.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
    }

    /** A stored incident, as a report through EA01/EA05 leaves it. */
    private void stored(String accNo, String userId, String accType, String accSubtype, String dateTime, String behavior, String victims) {
        // Built by string joining, so the values must hold no quotes; a null accSubtype is written
        // as JSON null rather than a quoted word, behavior and victims go in as raw JSON, and
        // branch, place codes and an empty cars list are fixed.
        host.backend.store().table("eacc").put(accNo, JsonParser.parseString("{\"accNo\":\"" + accNo + "\",\"userId\":\"" + userId
                + "\",\"branchId\":\"1000\",\"accType\":\"" + accType + "\",\"accSubtype\":" + (accSubtype == null ? "null" : "\"" + accSubtype + "\"")
                + ",\"province\":\"10\",\"amphur\":\"1007\",\"tambol\":\"100701\",\"accDateTime\":\"" + dateTime + "\",\"behavior\":" + behavior + ",\"victims\":" + victims + ",\"cars\":[]}").getAsJsonObject());
    }

    private View row(EAccListActivity list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // use it only after waiting for list.cases to reach the expected size.
        return list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsTheRangesIncidentsByTypeAndWarnsOnMissingVictims() {
        // Three incidents at 1, 2 and 30 days back; only two reach the list, so the 30-day one
        // falls outside the range the list loads.
        stored("EA900001", "P1234567", "1", null, day(1) + " 08:30", "{\"hasDead\":\"true\"}", "[]");
        stored("EA900002", "P1234567", "2", "1", day(2) + " 14:05", "{}", "[]");
        stored("EA900003", "P1234567", "3", null, day(30) + " 10:00", "{}", "[]");
        // The first incident declares a death in behavior yet has an empty victims array, which is
        // what should raise the row warning checked below.
        EAccListActivity list = list("P1234567", "police01", "สมชาย");
        host.until(5000, () -> list.cases != null && list.cases.size() == 2);
        assertEquals(2, list.cases.size());
        // The newer incident, from one day back, comes first.
        assertEquals("EA900001", list.cases.get(0).accNo);
        // The row shows the type label from resources, the incident number and the time cut from
        // accDateTime with a suffix added.
        assertTrue(Host.texts(row(list, 0)).containsAll(java.util.List.of(list.getString(R.string.txt_accType_car), "EA900001", "08:30 น.")));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgWarning).getVisibility());
        assertEquals("พบลักษณะเหตุมีผู้เสียชีวิตแต่ไม่มีข้อมูลผู้ประสบเหตุ", list.cases.get(0).warningMsg);
        assertTrue(Host.texts(row(list, 1)).contains(list.getString(R.string.alertmenu_nataral)));
        // The warning icon is INVISIBLE rather than GONE on a row with no warning.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.imgWarning).getVisibility());
    }

    @Test
    public void highwayPoliceRowsShowTheirSubtypeName() {
        // Type 6 with subtype 57, stored for the second account that signs in below.
        stored("EA900004", "P7654321", "6", "57", day(0) + " 07:00", "{}", "[]");
        EAccListActivity list = list("P7654321", "highway1", "สมศักดิ์");
        host.until(5000, () -> list.cases != null && list.cases.size() == 1);
        // For this type the row names the subtype, and the extra icon marks the row as highway
        // police.
        assertTrue(Host.texts(row(list, 0)).contains("ยางแตก"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgTypeHWPolice).getVisibility());
    }

    private void delete(EAccListActivity list) {
        // The row's bottom_wrapper opens the delete dialog; the 300 ms pause lets it appear before
        // its reason field is looked up.
        row(list, 0).findViewById(R.id.bottom_wrapper).performClick();
        host.until(300, () -> false);
        ((app.cyrolor.com.UI.InputHeaderEditTextView) ShadowDialog.getLatestDialog().findViewById(R.id.reasonEditText)).setText("แจ้งซ้ำกับรายการก่อน");
        // Tag 2 is the dialog's confirm button; it is pressed after the reason is set.
        clickDialog(2);
    }

    @Test
    public void theCreatorDeletesAnIncidentWithAReason() {
        stored("EA900005", "P1234567", "2", "1", day(0) + " 09:00", "{}", "[]");
        EAccListActivity list = list("P1234567", "police01", "สมชาย");
        host.until(5000, () -> list.cases != null && list.cases.size() == 1);
        delete(list);
        // The cancelled incident leaves the list, and the empty-list hint becomes visible.
        host.until(5000, () -> list.cases != null && list.cases.isEmpty());
        JsonObject stored = host.backend.store().table("eacc").get("EA900005");
        // Deletion keeps the record in the store and marks it with cancelled and cancelReason
        // instead of removing it.
        assertTrue(stored.get("cancelled").getAsBoolean());
        assertEquals("แจ้งซ้ำกับรายการก่อน", stored.get("cancelReason").getAsString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.textHintLabel).getVisibility());
    }

    @Test
    public void anotherUserMayNotDeleteTheIncident() {
        // Stored under a different userId than the account that signs in, so the delete below must
        // be refused.
        stored("EA900006", "P9999999", "2", "1", day(0) + " 09:00", "{}", "[]");
        EAccListActivity list = list("P1234567", "police01", "สมชาย");
        host.until(5000, () -> list.cases != null && list.cases.size() == 1);
        delete(list);
        host.until(1000, () -> Host.dialogText().contains("คุณไม่มีสิทธิ์ลบรายการนี้"));
        assertTrue(Host.dialogText(), Host.dialogText().contains("คุณไม่มีสิทธิ์ลบรายการนี้"));
        // The refusal shows as a dialog, and the stored record never gains a cancelled field.
        assertFalse(host.backend.store().table("eacc").get("EA900006").has("cancelled"));
    }

    /** Clicks the shown text view with this text. */
    private static void clickText(View v, String text) {
        View found = find(v, text);
        if (found == null) throw new AssertionError("no " + text);
        found.performClick();
    }

    private static View find(View v, String text) {
        // contentEquals compares the shown CharSequence with the text, so styled text still
        // matches.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        // Depth-first in child order; the first match wins, and null comes back when no text view
        // in the tree matches.
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** From the list's add button, picks the type in the menu; the report screen locates the device first. */
    private EAccActivity report(EAccListActivity list, int typeItem) {
        // The add button's handler opens the type menu as a dialog; typeItem is a view id inside
        // that menu, such as R.id.eAccNatural.
        Host.click(list, "onAddAccidentClicked");
        host.until(300, () -> false);
        ShadowDialog.getLatestDialog().findViewById(typeItem).performClick();
        EAccActivity a = (EAccActivity) host.until(EAccActivity.class);
        // Waits up to 5000 ms for the form's tambol, the sign that the screen has located the
        // device.
        host.until(5000, () -> a.eAccData.getTambol() != null);
        return a;
    }

    /** Taps the gallery's add tile and picks the photo in the chooser that it opens. */
    private void addPhoto(EAccActivity a) throws Exception {
        addFile(a, Host.photo("ภาพ"));
    }

    /** Taps the gallery's add tile and picks this file in the chooser that it opens. */
    private void addFile(EAccActivity a, java.io.File file) {
        android.view.ViewGroup tiles = a.imageGallery.findViewById(R.id.imageLayout);
        // The add tile is always the last child of the gallery's tile row, after any photos
        // already there.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        host.until(300, () -> false);
        // The chooser's result goes straight to the fragment tagged "picker", with request code 1,
        // RESULT_OK and a file Uri; the pause after it lets the file load into the gallery.
        a.getFragmentManager().findFragmentByTag("picker").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.until(300, () -> false);
    }

    /** A small text file, not a picture. */
    private static java.io.File note() throws Exception {
        java.io.File f = java.io.File.createTempFile("note", ".txt");
        // The file is removed when the JVM exits, not at the end of the test.
        f.deleteOnExit();
        // Files.writeString writes UTF-8, so the file holds valid text that is still not a
        // picture.
        java.nio.file.Files.writeString(f.toPath(), "บันทึกเหตุ");
        return f;
    }

    /** Confirms the form and its place, and waits for the saved dialog. */
    private void submit(EAccActivity a) {
        // Confirming opens a second dialog about the place; its tag-2 button goes on to save.
        Host.click(a, "onConfClicked");
        host.until(300, () -> false);
        clickDialog(2);
        // Waits up to 15000 ms for either the saved message or the other fixed text, so a refused
        // save also ends the wait; callers assert which one came.
        host.until(15000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว") || Host.dialogText().contains("กรุณา"));
    }

    private JsonObject only(String table) {
        // Fails unless the table holds exactly one row, so a save that wrote twice or not at all
        // is caught before the row is read.
        assertEquals(1, host.backend.store().table(table).size());
        return host.backend.store().table(table).values().iterator().next();
    }

    /** Fills a victim on the form the report screen opened and confirms it. */
    private void victim(String name, String injury) {
        EAccVictimActivity v = (EAccVictimActivity) host.until(EAccVictimActivity.class);
        // Every field is set, so the form has no empty required input when confirmed.
        v.knownNameRadioGroup.setRadio("1");
        v.titleDropList.selectIndex(0);
        v.nameInput.setText(name);
        v.surnameInput.setText("ใจดี");
        v.sexRadioGroup.setRadio("M");
        v.cardTypeRadioGroup.setRadio("1");
        v.cardNumberInputMasked.setText("1234567890123");
        v.nationalityRadioGroup.setRadio(v.getString(R.string.countrycode_thai));
        v.ageInput.setText("35");
        v.injuryRadioGroup.setRadio(injury);
        // The dead-point group is answered only for injury 5, the value that makes that group
        // visible.
        if ("5".equals(injury)) v.deadPointRadioGroup.setRadio("1");
        // Index 0 of the hospital list is the entry for not sending the victim, so index 1 picks
        // the first hospital.
        v.hospitalDropList.selectIndex(1);
        v.admitTypeRadioGroup.setRadio("1");
        Host.click(v, "onConfClicked");
        // Confirming the victim closes the form, and this waits for the report screen to be on top
        // again.
        host.until(EAccActivity.class);
    }

    @Test
    public void aGeneralReportIsSavedWithItsVictimAndPhoto() throws Exception {
        EAccListActivity list = list("P1234567", "police01", "สมชาย");
        EAccActivity a = report(list, R.id.eAccNatural);
        // The general type needs a subtype; index 0 takes the first one offered.
        a.subtypeDropList.selectIndex(0);
        Host.click(a, "onAddVictim");
        victim("สมปอง", "1");
        addPhoto(a);
        submit(a);
        JsonObject acc = only("eacc");
        // The saved dialog names the incident number the backend assigned.
        assertTrue(Host.dialogText(), Host.dialogText().contains(acc.get("accNo").getAsString()));
        assertEquals("2", acc.get("accType").getAsString());
        assertTrue(acc.get("general").getAsBoolean());
        assertEquals("100701", acc.get("tambol").getAsString());
        assertEquals("สมปอง", acc.getAsJsonArray("victims").get(0).getAsJsonObject().get("name").getAsString());
        // The photo is stored in "media" under the accident system name.
        assertEquals("accident", only("media").get("systemName").getAsString());
        // Closing the saved dialog returns to the list, which loads again and now shows the new
        // incident.
        clickDialog(dialogButton());
        host.until(5000, () -> list.cases != null && list.cases.size() == 1);
        assertEquals(acc.get("accNo").getAsString(), list.cases.get(0).accNo);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is not a picture decodes to no bitmap, as on a device
    public void aPickedFileThatIsNotAPictureIsReportedAndNothingIsSaved() throws Exception {
        EAccActivity a = report(list("P1234567", "police01", "สมชาย"), R.id.eAccNatural);
        a.subtypeDropList.selectIndex(0);
        addFile(a, note());
        Host.click(a, "onConfClicked");
        host.until(300, () -> false);
        clickDialog(2);
        // The unreadable file stops the save with a file-access message before any record is
        // written.
        host.until(10000, () -> Host.dialogText().contains("ไม่สามารถเข้าถึงไฟล์"));
        assertTrue(Host.dialogText(), Host.dialogText().contains("ไม่สามารถเข้าถึงไฟล์"));
        assertTrue(host.backend.store().table("eacc").isEmpty());
    }

    @Test
    public void aCarReportWithoutACarIsRefused() throws Exception {
        EAccActivity a = report(list("P1234567", "police01", "สมชาย"), R.id.eAccCar);
        addPhoto(a);
        submit(a);
        // A car report with no car is refused with a message built around the car_info string.
        assertTrue(Host.dialogText(), Host.dialogText().contains("ต้องบันทึก" + a.getString(R.string.car_info) + "อย่างน้อย 1 อัน"));
        assertTrue(host.backend.store().table("eacc").isEmpty());
    }

    @Test
    public void aHighwayPoliceReportGoesToTheHighwayService() throws Exception {
        MainActivity home = (MainActivity) host.home("P7654321", "highway1");
        host.until(8000, () -> Host.shows(home, "สมศักดิ์"));
        home.onHWPoliceClicked(home.findViewById(R.id.txtName));
        host.until(300, () -> false);
        // In the highway menu the subtype views are found by their code tag, here "57".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("57").performClick();
        EAccActivity a = (EAccActivity) host.until(EAccActivity.class);
        host.until(5000, () -> a.eAccData.getTambol() != null);
        // Opening from the highway menu puts the report screen in highway-police mode, which sets
        // type 6 below.
        assertTrue(a.isHwPoliceMode);
        ((app.cyrolor.com.UI.InputTextView) a.findViewById(R.id.inputRoad)).setText("ทางหลวงหมายเลข 1");
        addPhoto(a);
        submit(a);
        JsonObject acc = only("eacc");
        assertEquals("6", acc.get("accType").getAsString());
        assertEquals("57", acc.get("accSubtype").getAsString());
        assertEquals("ทางหลวงหมายเลข 1", acc.get("road").getAsString());
        assertEquals("P7654321", acc.get("userId").getAsString());
        // general is true here as in the general report, while the car report further down stores
        // false.
        assertTrue(acc.get("general").getAsBoolean());
    }

    @Test
    public void aRowOpensTheIncidentAndItsEditIsSaved() throws Exception {
        // Seeds an incident with one victim, a description and one image linked by refNo, so the
        // opened screen has each part to show.
        stored("EA900007", "P1234567", "3", "11", day(0) + " 11:15", "{}", "[{\"victimNo\":\"V1\",\"name\":\"สมหญิง\",\"injuryType\":\"2\"}]");
        host.backend.store().table("eacc").get("EA900007").addProperty("accDescription", "เป็นลมหมดสติ");
        host.backend.store().images.put("IMG900", new byte[] {1});
        host.backend.store().table("media").put("IMG900", JsonParser.parseString(
                "{\"systemName\":\"accident\",\"refNo\":\"EA900007\",\"imageType\":\"1\",\"imageId\":\"IMG900\",\"imageMIME\":\"image/jpeg\"}").getAsJsonObject());
        EAccListActivity list = list("P1234567", "police01", "สมชาย");
        host.until(5000, () -> list.cases != null && list.cases.size() == 1);
        // Clicking the row's header opens the stored incident in the report screen rather than a
        // new form.
        row(list, 0).findViewById(R.id.header).performClick();
        EAccActivity a = (EAccActivity) host.until(EAccActivity.class);
        host.until(5000, () -> Host.shows(a, "สมหญิง"));
        assertTrue(Host.shows(a, "เป็นลมหมดสติ"));
        a.descriptionInput.setText("เป็นลมหมดสติ ส่งโรงพยาบาลแล้ว");
        android.view.ViewGroup tiles = a.imageGallery.findViewById(R.id.imageLayout);
        ((android.view.ViewGroup) tiles.getChildAt(0)).getChildAt(1).performClick();
        host.until(300, () -> false);
        clickDialog(1);
        addPhoto(a);
        submit(a);
        JsonObject acc = only("eacc");
        // Saving an edit keeps the same incident number, and "eacc" still holds only that record.
        assertEquals("EA900007", acc.get("accNo").getAsString());
        assertEquals("เป็นลมหมดสติ ส่งโรงพยาบาลแล้ว", acc.get("accDescription").getAsString());
        assertEquals("EA900007", only("media").get("refNo").getAsString());
        // Afterwards "media" holds only the new photo, linked to the same incident.
        assertFalse(host.backend.store().table("media").containsKey("IMG900"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is not a picture decodes to no bitmap, as on a device
    public void theCarFormReadsThePlateFromAPhoto() throws Exception {
        EAccActivity a = report(list("P1234567", "police01", "สมชาย"), R.id.eAccCar);
        Host.click(a, "onAddCar");
        EAccCarActivity car = (EAccCarActivity) host.until(EAccCarActivity.class);
        // the camera button opens the camera screen, which runs; back returns to the car form
        clickText(car.findViewById(R.id.frameTitle), "สแกนทะเบียน");
        host.until(300, () -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        app.cyrolor.com.Activity.OCR.OCRActivity camera = (app.cyrolor.com.Activity.OCR.OCRActivity) host.until(app.cyrolor.com.Activity.OCR.OCRActivity.class);
        // The camera screen must reach RESUMED, showing it starts and runs under the test.
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, camera.getLifecycle().getCurrentState());
        camera.onBackPressed();
        // Back from the camera closes it and the car form becomes the top screen again.
        host.until(3000, () -> host.top() == car);

        // a picked file that is not a picture finds no plate
        clickText(car.findViewById(R.id.frameTitle), "สแกนทะเบียน");
        host.until(300, () -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLibrary).performClick();
        // The library result is passed straight to the car form with request code 1 and the text
        // file.
        car.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note())));
        host.until(3000, () -> Host.dialogText().contains("ไม่พบหมายเลขทะเบียนรถ"));
        assertTrue(Host.dialogText(), Host.dialogText().contains("ไม่พบหมายเลขทะเบียนรถ"));
        // Closes the no-plate message through whichever button it shows.
        clickDialog(dialogButton());

        clickText(car.findViewById(R.id.frameTitle), "สแกนทะเบียน");
        host.until(300, () -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLibrary).performClick();
        // The picture holds a plate and a province name, which the car form is expected to read.
        car.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Host.photo("กข 1234", "กรุงเทพมหานคร"))));
        // Reading the plate may take time, so this waits up to 15000 ms for the plate field to
        // fill.
        host.until(15000, () -> car.getPlateNumberInput().getText().length() > 0);
        assertEquals("กข 1234", car.getPlateNumberInput().getText());
        assertEquals("กรุงเทพมหานคร", car.getProvinceDropList().getEditText().getText().toString());
        // Reading the plate also sets the country to Thailand.
        assertEquals(car.getString(R.string.txt_countryTH), car.getCountryDropList().getEditText().getText().toString());
        car.carTypeRadioGroup.setRadio("2");
        car.plateTypeRadioGroup.setRadio("1");
        Host.click(car, "onConfClicked");
        host.until(EAccActivity.class);
        // The confirmed car's plate is listed on the report screen.
        assertTrue(Host.shows(a, "กข 1234"));
        addPhoto(a);
        submit(a);
        JsonObject acc = only("eacc");
        // A report with a car is stored with general false.
        assertFalse(acc.get("general").getAsBoolean());
        assertEquals("กข 1234", acc.getAsJsonArray("cars").get(0).getAsJsonObject().get("plateNumber").getAsString());
    }

    @Test
    public void theVictimFormOffersHospitalsWithin20KmAndAskForTheDeadPoint() {
        EAccActivity a = report(list("P1234567", "police01", "สมชาย"), R.id.eAccSickness);
        Host.click(a, "onAddVictim");
        EAccVictimActivity v = (EAccVictimActivity) host.until(EAccVictimActivity.class);
        // The hospital list offers the not-sent entry first, then only the hospitals near the
        // injected fix.
        assertEquals(java.util.List.of("ไม่นำส่ง", "โรงพยาบาลจุฬาลงกรณ์", "โรงพยาบาลพระนั่งเกล้า"), java.util.Arrays.asList(v.hospitalDropList.getLabels()));
        v.injuryRadioGroup.setRadio("5");
        // Setting injury 5 is what makes the dead-point group visible.
        assertEquals(View.VISIBLE, v.deadPointRadioGroup.getVisibility());
        victim("สมปอง", "5");
        EAccVictim saved = a.eAccData.getVictims().get(0);
        assertEquals("5", saved.getInjuryType());
        assertEquals("1", saved.getDeadPoint());
        // Index 1 picked in victim() is stored as hospital code "10001".
        assertEquals("10001", saved.hospital);
        assertTrue(Host.shows(a, "สมปอง ใจดี"));
    }
}
