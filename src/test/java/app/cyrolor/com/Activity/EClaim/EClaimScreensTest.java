/*
 * Drives the E-Claim screens end to end under Robolectric, signed in as hospital user H0001,
 * against an in-process backend whose eclaim table each test either seeds or reads. Tests open the
 * list through the home menu, act on rows and dialogs, and then wait with host.until for the
 * screen or the stored JSON to change before asserting. seedClaim writes claims straight into the
 * table, openList waits for the profile menu and then for the first list load, and row lays out
 * the RecyclerView so that a row's views can be reached. Each test starts a fresh Host and stops
 * its backend afterwards.
 */
package app.cyrolor.com.Activity.EClaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputTextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-Claim: the claim list, finding and cancelling a claim, and the claim form, as hospital user H0001. */
@RunWith(RobolectricTestRunner.class)
public class EClaimScreensTest {
    private Host host;
    private Activity home;
    /**
     * The backend's eclaim table, keyed by accNo. Tests put claims here before opening a screen
     * and read the same map after a save to see what the app sent.
     */
    private Map<String, JsonObject> claims;

    @Before
    public void signIn() {
        host = new Host();
        // Camera, location and storage are granted up front, so the screens find them already
        // granted.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Signs in as H0001 and keeps the home activity, which openList starts from.
        home = host.home("H0001", "hosp1");
        // Seeded claims only reach the screens if they are put into this map before the list or
        // form loads them.
        claims = host.backend.store().table("eclaim");
    }

    @After
    public void stop() {
        // Stops the backend that this test's Host started.
        host.backend.stop();
    }

    /** A stored claim of hospital 10001 with one car and one victim, dated daysAgo. */
    private String seedClaim(String accNo, int daysAgo) {
        // accDate is today minus daysAgo. With the list's default date range, a claim 1 day old
        // shows and one 20 days old does not, which theListShowsTheClaimsOfTheChosenDates relies
        // on. The place and police fields are stored as codes, and the tests check the labels the
        // form turns them into.
        claims.put(accNo, JsonParser.parseString("{accNo:'" + accNo + "',accDate:'" + LocalDate.now().minusDays(daysAgo) + "',accTime:'10:30',"
                + "accType:'N',accStyle:'1',accDesc:'ชนท้าย',accProvince:'10',accAmphur:'1007',accTambol:'100704',branchid:'1000',hospitalId:'10001',"
                + "cars:[{accNo:'" + accNo + "',carNo:'1',carPlate:'กข1234',carCity:'กท',carType:'1',carColor:'ขาว',"
                + "victims:[{accNo:'" + accNo + "',carNo:'1',vicNo:'1',vtmTitleName:'1',vtmName:'สมปอง',vtmSurname:'ใจดี',vtmGender:'M',"
                + "vtmCardType:'C',vtmCardNumber:'1234567890123',vtmNationality:'1',vtmStatus:'1',hosType:'2',referHistory:[]}]}]}").getAsJsonObject());
        return accNo;
    }

    /** Presses a button of the dialog on top: 1 is the first (left) one, 2 the second. */
    private void press(int button) {
        // Only the two custom buttons are handled, so any value other than 1 presses the second.
        ShadowDialog.getLatestDialog().findViewById(button == 1 ? R.id.firstButton : R.id.secondButton).performClick();
        // The condition is never true, so this waits out the full 200 ms, which lets the click's
        // follow-up work run before the caller asserts.
        host.until(200, () -> false);
    }

    private EClaimListActivity openList() {
        host.until(5000, () -> Host.texts(home).contains("ยื่นเคลม")); // the menu shows once the profile (PF01) has loaded
        Host.click(home, "onClickEClaim");
        // Waits for the claim list to be started and returns it, cast to EClaimListActivity.
        EClaimListActivity list = (EClaimListActivity) host.until(EClaimListActivity.class);
        // The first load ends either with rows or with the empty-list hint, so this waits for
        // whichever comes first. Callers must not assume there are rows.
        host.until(5000, () -> !list.getCases().isEmpty() || list.textHintLabel.isShown());
        return list;
    }

    private View row(EClaimListActivity list, int position, int id) {
        RecyclerView rv = list.recyclerView;
        // The RecyclerView is measured and laid out in a 1000 by 2000 box so that view holders are
        // bound. Without this, findViewHolderForAdapterPosition finds nothing.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // position must be a row that fits in that box, or the holder lookup fails.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theListShowsTheClaimsOfTheChosenDates() {
        // One claim inside the default range and one 20 days back, which stays hidden until the
        // start date moves.
        seedClaim("ACC900001", 1);
        seedClaim("ACC900002", 20);
        EClaimListActivity list = openList();
        assertTrue(Host.shows(list, "ACC900001"));
        assertFalse(Host.shows(list, "ACC900002"));

        // Opens the start date's picker and moves it back 30 days, which takes in the 20-day-old
        // claim.
        list.findViewById(R.id.startDate).findViewById(R.id.picker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(30);
        // DatePicker months are zero-based, hence the minus one; for example, a March date is
        // passed as month 2.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the new date reloads the list, and both seeded claims must come back.
        host.until(5000, () -> list.getCases().size() == 2);
        assertTrue(Host.shows(list, "ACC900002"));
        // The seeded claim's province appears by its name, not its code.
        assertTrue(Host.shows(list, "กรุงเทพมหานคร"));
    }

    @Test
    public void findingAClaimByItsNumberOpensIt() {
        seedClaim("ACC900003", 40);
        // Adding a police station and title means the form must show them as labels and then send
        // the codes back unchanged on save.
        claims.get("ACC900003").addProperty("accPoliceStation", "PS001");
        claims.get("ACC900003").addProperty("policeTitle", "พ.ต.ท.");
        EClaimListActivity list = openList();
        // The right icon in the title bar opens the search-by-number dialog, whose second button
        // submits it.
        list.findViewById(R.id.titleRightIcon).performClick();
        ((InputTextView) ShadowDialog.getLatestDialog().findViewById(R.id.accNoInput)).setText("ACC900003");
        press(2);
        EClaimActivity form = (EClaimActivity) host.until(EClaimActivity.class);
        // The victim's name only appears once the whole claim has loaded into the form.
        host.until(5000, () -> Host.shows(form, "สมปอง"));
        assertTrue(Host.shows(form, "เลขรับแจ้ง ACC900003"));
        assertTrue(Host.shows(form, "กข1234"));
        assertEquals("ชนท้าย", form.descriptionInput.getText().toString());
        // Each stored place and police code is shown as the label of its drop list. The stored
        // title abbreviation is shown in its full form.
        assertEquals("ลุมพินี", form.tambolInput.getSelectedLabel());
        assertTrue(Host.shows(form, "ปทุมวัน"));
        assertEquals("สน.ลุมพินี", form.policeStationInput.getSelectedLabel());
        assertEquals("พันตำรวจโท", form.policeTitleInput.getSelectedLabel());

        // its victim opens with every stored field, and is confirmed with an address picked
        ((LinearLayout) form.findViewById(R.id.llVictimListView)).getChildAt(0).findViewById(R.id.header).performClick();
        EClaimVictimActivity v = (EClaimVictimActivity) host.until(EClaimVictimActivity.class);
        // Gives the victim form time to fill its fields from the stored victim before they are
        // read.
        host.until(500, () -> false);
        assertEquals("นาย", v.inputTitle.getSelectedLabel());
        // The card number is shown masked with dashes but is stored as the bare 13 digits, as
        // checked after the save.
        assertEquals("1-2345-67890-12-3", v.inputCardNumber.getEditText().getText().toString());
        // an address picked down to the subdistrict, then another district
        v.inputProvince.selectLabel("กรุงเทพมหานคร");
        v.inputAmpher.selectLabel("ปทุมวัน");
        v.inputTambol.selectLabel("ลุมพินี");
        // Choosing another district after the subdistrict clears the subdistrict, so the saved
        // victim carries the new amphur and no vtmTambol.
        v.inputAmpher.selectLabel("บางรัก");
        Host.click(v, "onConfClicked");
        // Confirming hands the victim back to the claim form and finishes the victim form.
        host.until(3000, () -> host.top() == form);
        assertTrue(v.isFinishing());
        // The victim's edits reach the backend only when the whole claim is saved here.
        Host.click(form, "onConfClicked");
        host.until(10000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        JsonObject victim = claims.get("ACC900003").getAsJsonArray("cars").get(0).getAsJsonObject().getAsJsonArray("victims").get(0).getAsJsonObject();
        assertEquals("1", victim.get("vtmTitleName").getAsString());
        assertEquals("1234567890123", victim.get("vtmCardNumber").getAsString());
        assertEquals("1004", victim.get("vtmAmphur").getAsString());
        assertNull(victim.get("vtmTambol"));
        // Police fields that were never touched go back exactly as they were stored.
        assertEquals("PS001", claims.get("ACC900003").get("accPoliceStation").getAsString());
        assertEquals("พ.ต.ท.", claims.get("ACC900003").get("policeTitle").getAsString());
    }

    @Test
    public void anUnknownNumberIsReportedAsNotFound() {
        // No claim is seeded, so the list opens empty and the searched number is not in the table.
        EClaimListActivity list = openList();
        list.findViewById(R.id.titleRightIcon).performClick();
        ((InputTextView) ShadowDialog.getLatestDialog().findViewById(R.id.accNoInput)).setText("ACC999999");
        press(2);
        // A not-found number is reported in a dialog, and the list stays on top with no form
        // opened.
        host.until(5000, () -> Host.dialogText().contains("ไม่พบ"));
        assertTrue(Host.dialogText().contains("ไม่พบเลขรับแจ้งนี้"));
        assertTrue(host.top() instanceof EClaimListActivity);
    }

    @Test
    public void aSwipedClaimIsCancelledWithTheGivenReason() {
        seedClaim("ACC900004", 0);
        EClaimListActivity list = openList();
        // bottom_wrapper is the view that a swipe reveals. Clicking it opens a dialog that asks
        // for a cancel reason.
        row(list, 0, R.id.bottom_wrapper).performClick();
        ((app.cyrolor.com.UI.InputHeaderEditTextView) ShadowDialog.getLatestDialog().findViewById(R.id.reasonEditText)).setText("ลงข้อมูลซ้ำกับรายการอื่น");
        press(2);
        // Once cancelled, the claim leaves the list, and with no rows left the empty hint shows.
        host.until(5000, () -> list.getCases().isEmpty());
        // The reason is stored as note, and the claim is marked cancelled rather than removed from
        // the table.
        assertEquals("ลงข้อมูลซ้ำกับรายการอื่น", claims.get("ACC900004").get("note").getAsString());
        assertTrue(claims.get("ACC900004").has("cancelled"));
        assertTrue(list.textHintLabel.isShown());
    }

    @Test
    public void aCancelWithoutAReasonIsRefused() {
        seedClaim("ACC900005", 0);
        EClaimListActivity list = openList();
        row(list, 0, R.id.bottom_wrapper).performClick();
        // The reason is left empty, so the dialog's second button is refused with a prompt and the
        // claim stays uncancelled.
        press(2);
        assertTrue(Host.dialogText().contains("โปรดระบุรายละเอียด"));
        assertFalse(claims.get("ACC900005").has("cancelled"));
    }

    /** Picks the place of the accident from the drop lists, as a user does. */
    private static void place(EClaimActivity form) {
        // The order matters: each list's choices depend on the level above it, from province to
        // district to subdistrict.
        form.provinceInput.selectLabel("กรุงเทพมหานคร");
        form.amphurInput.selectLabel("ปทุมวัน");
        form.tambolInput.selectLabel("ลุมพินี");
    }

    @Test
    public void aNewClaimIsSentWithItsCarAndVictim() {
        EClaimListActivity list = openList();
        Host.click(list, "onAddAccidentClicked");
        EClaimActivity form = (EClaimActivity) host.until(EClaimActivity.class);
        // The accident type and style are set by radio code and stored as those codes.
        form.radioAccType.setRadio("N");
        form.accStyleRadio.setRadio("2");
        form.descriptionInput.setText("ชนประสานงาบนถนนพระราม 4");
        form.timePicker.setText("09:15");
        place(form);
        // the tambol is located (place search, reverse geocoding) and shown on a static map
        host.until(8000, () -> form.locationNameText.getText().length() > 0);
        // The map frame shows once the subdistrict has been located.
        assertEquals(View.VISIBLE, form.mapPickerFrame.getVisibility());
        form.blotterNoInput.setText("15/2567");
        // The title is picked by its full label but is stored as its abbreviation, as asserted
        // after the save.
        form.policeTitleInput.selectLabel("ร้อยตำรวจเอก");
        form.policeNameInput.setText("สมชาย");
        form.policeSurnameInput.setText("รักษาดี");

        addCarAndVictim(form);

        form.policeStationInput.selectLabel("สน.ลุมพินี");
        // Saving sends the claim with its car and victim in one request.
        Host.click(form, "onConfClicked");
        host.until(10000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        // The new claim is the only entry in the table. Its accNo is assigned on save and also
        // appears in the success dialog.
        assertEquals(1, claims.size());
        JsonObject c = claims.values().iterator().next();
        assertTrue(Host.dialogText().contains(c.get("accNo").getAsString()));
        assertEquals("N", c.get("accType").getAsString());
        assertEquals("2", c.get("accStyle").getAsString());
        assertEquals("100704", c.get("accTambol").getAsString());
        assertEquals("PS001", c.get("accPoliceStation").getAsString());
        assertEquals("15/2567", c.get("blotterNo").getAsString());
        assertEquals("ร.ต.อ.", c.get("policeTitle").getAsString());
        JsonObject storedCar = c.getAsJsonArray("cars").get(0).getAsJsonObject();
        // The plate typed as 1กก9999 is stored with a space before its digits.
        assertEquals("1กก 9999", storedCar.get("carPlate").getAsString());
        assertEquals("กท", storedCar.get("carCity").getAsString());
        JsonObject victim = storedCar.getAsJsonArray("victims").get(0).getAsJsonObject();
        assertEquals("สมปอง", victim.get("vtmName").getAsString());
        // The victim was moved to another province after being placed down to the subdistrict, so
        // only vtmProvince is sent.
        assertEquals("1", victim.get("carNo").getAsString());
        assertEquals("12", victim.get("vtmProvince").getAsString());
        assertNull(victim.get("vtmAmphur"));
        assertNull(victim.get("vtmTambol"));

        Host.answer(2); // "ทำการ Refer ต่อ"
        app.cyrolor.com.Activity.Refer.ReferActivity refer = (app.cyrolor.com.Activity.Refer.ReferActivity) host.until(app.cyrolor.com.Activity.Refer.ReferActivity.class);
        // The refer form opens with the new claim's accNo already filled in.
        assertEquals(c.get("accNo").getAsString(), refer.accNoInput.getText());
        Host.click(refer, "onAddReferClicked");
        // The refer victim list shows the claim's victim by full name.
        assertTrue(Host.shows(host.until(app.cyrolor.com.Activity.Refer.ReferVictimListActivity.class), "สมปอง ใจดี"));
    }

    /** Adds a car with one victim to the claim form, as a user fills them in. */
    private void addCarAndVictim(EClaimActivity form) {
        // onAddCar opens the car form, and the victim form is opened from the car form. Each
        // confirm hands its data back one level down.
        Host.click(form, "onAddCar");
        EClaimCarActivity car = (EClaimCarActivity) host.until(EClaimCarActivity.class);
        car.radioPlateType.setRadio("1");
        car.inputPlateNumber.setText("1กก9999");
        car.getInputProvince().selectLabel("กรุงเทพมหานคร");
        car.inputCarType.selectLabel("รถยนต์นั่ง");
        car.inputCarBrand.setText("TOYOTA");
        car.inputCarColor.setText("ดำ");
        Host.click(car, "onAddVictim");
        EClaimVictimActivity v = (EClaimVictimActivity) host.until(EClaimVictimActivity.class);
        v.inputTitle.selectLabel("นาย");
        v.inputName.setText("สมปอง");
        v.inputSurname.setText("ใจดี");
        v.radioGender.setRadio("M");
        v.inputCardType.selectLabel("บัตรประชาชน");
        // The digits are typed bare, and the field adds the dashes itself.
        v.inputCardNumber.getEditText().setText("1234567890123");
        v.inputNationality.selectLabel("ไทย");
        v.radioStatus.setRadio("1");
        v.radioHosType.setRadio("2");
        // an address picked down to the subdistrict, then another province
        v.inputProvince.selectLabel("กรุงเทพมหานคร");
        v.inputAmpher.selectLabel("ปทุมวัน");
        v.inputTambol.selectLabel("ลุมพินี");
        // Changing the province clears the district and subdistrict, so only the province reaches
        // the claim.
        v.inputProvince.selectLabel("นนทบุรี");
        Host.click(v, "onConfClicked");
        // Each wait returns only when the lower form is back on top and shows the victim, so
        // callers can act on the claim form straight away.
        host.until(3000, () -> host.top() == car && Host.shows(car, "สมปอง"));
        Host.click(car, "onConfClicked");
        host.until(3000, () -> host.top() == form && Host.shows(form, "สมปอง"));
    }

    @Test
    public void aNewCarIsDeletedWithItsVictim() {
        Host.click(openList(), "onAddAccidentClicked");
        EClaimActivity form = (EClaimActivity) host.until(EClaimActivity.class);
        addCarAndVictim(form);
        ((LinearLayout) form.findViewById(R.id.llCarListView)).getChildAt(0).findViewById(R.id.flRemove).performClick();
        assertTrue(Host.dialogText().contains("ผู้ประสบเหตุอยู่ 1 คน"));
        press(2);
        // getCurrentClaim is the claim the form edits. Confirming removes the car, together with
        // its victim, from that claim.
        assertTrue(EClaimActivity.getCurrentClaim().getCars().isEmpty());
        assertFalse(Host.shows(form, "สมปอง") || Host.shows(form, "1กก"));
        assertTrue(host.top() == form);
    }

    @Test
    public void anIncompleteClaimIsNotSent() {
        // Opened directly rather than from the list, as a blank new claim with only the
        // description filled.
        EClaimActivity form = (EClaimActivity) host.start(new Intent(host.app, EClaimActivity.class));
        form.descriptionInput.setText("ชนท้าย");
        Host.click(form, "onConfClicked");
        // Gives the form time to mark its empty fields.
        host.until(1000, () -> false);
        // Missing fields are flagged with the please-enter text, and nothing reaches the table.
        assertTrue(Host.shows(form, form.getString(R.string.txt_pleaseEnter)));
        assertTrue(claims.isEmpty());
    }

    @Test
    public void aPlacePickedOnTheMapIsConfirmedAndShown() {
        EClaimActivity form = (EClaimActivity) host.start(new Intent(host.app, EClaimActivity.class));
        // what the map picker hands back
        form.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("addressData", "{provinceId:'12',amphurId:'1201',tumbolId:'120101',"
                + "latitude:13.84,longitude:100.49,fullAddress:'ต.สวนใหญ่ อ.เมืองนนทบุรี จ.นนทบุรี'}"));
        host.until(300, () -> false);
        // The picked address is first shown in a confirm dialog, and only the second button
        // applies it to the claim.
        assertTrue(Host.dialogText().contains("นนทบุรี"));
        press(2);
        // Once applied, the claim holds the picked coordinates and subdistrict code, and the drop
        // list shows that subdistrict's label.
        assertEquals(13.84, EClaimActivity.getCurrentClaim().getAccLattitude(), 1e-9);
        assertEquals("120101", EClaimActivity.getCurrentClaim().getAccTambol());
        assertEquals("สวนใหญ่", form.tambolInput.getSelectedLabel());
        assertTrue(Host.shows(form, "ต.สวนใหญ่ อ.เมืองนนทบุรี จ.นนทบุรี"));
        assertEquals(View.VISIBLE, form.mapPickerFrame.getVisibility());
    }

    @Test
    public void anOpenedClaimSendsItsEditsAndRemovals() {
        seedClaim("ACC900006", 0);
        EClaimListActivity list = openList();
        // Clicking a row's header opens that stored claim in the form.
        row(list, 0, R.id.header).performClick();
        EClaimActivity form = (EClaimActivity) host.until(EClaimActivity.class);
        host.until(5000, () -> Host.shows(form, "สมปอง"));

        ((LinearLayout) form.findViewById(R.id.llCarListView)).getChildAt(0).findViewById(R.id.header).performClick();
        EClaimCarActivity car = (EClaimCarActivity) host.until(EClaimCarActivity.class);
        // Gives the car form time to fill its fields from the stored car.
        host.until(500, () -> false);
        car.inputCarColor.setText("แดง");
        car.inputCarType.selectLabel("รถยนต์นั่ง");
        car.getInputProvince().selectLabel("กรุงเทพมหานคร");
        Host.click(car, "onConfClicked");
        host.until(3000, () -> host.top() == form);

        ((LinearLayout) form.findViewById(R.id.llVictimListView)).getChildAt(0).findViewById(R.id.flRemove).performClick();
        press(2);
        assertFalse(Host.shows(form, "สมปอง"));
        form.descriptionInput.setText("ชนท้ายแล้วหนี");
        Host.click(form, "onConfClicked");
        host.until(10000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        JsonObject c = claims.get("ACC900006");
        assertEquals("ชนท้ายแล้วหนี", c.get("accDesc").getAsString());
        // accTambol keeps its stored value, because the place was not touched.
        assertEquals("100704", c.get("accTambol").getAsString());
        JsonObject storedCar = c.getAsJsonArray("cars").get(0).getAsJsonObject();
        assertEquals("แดง", storedCar.get("carColor").getAsString());
        JsonObject victim = storedCar.getAsJsonArray("victims").get(0).getAsJsonObject();
        // The removed victim stays in the stored array, with cancelled set and note "test".
        assertTrue(victim.has("cancelled"));
        assertEquals("test", victim.get("note").getAsString());
    }

    @Test
    public void aPlatePhotoFillsTheCarAndItsPlateCanBeChosenAgain() throws Exception {
        EClaimCarActivity car = (EClaimCarActivity) host.start(new Intent(host.app, EClaimCarActivity.class));
        // titleRightText opens the photo source dialog, and btnLibrary asks for the gallery with
        // request code 1.
        car.findViewById(R.id.titleRightText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLibrary).performClick();
        assertEquals(1, shadowOf(car).getNextStartedActivityForResult().requestCode);
        // the gallery hands back the picked photo
        car.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(Host.photo("กข 1234", "กรุงเทพมหานคร"))));
        host.until(20000, () -> "กรุงเทพมหานคร".equals(car.getInputProvince().getSelectedLabel()));
        // Spaces are stripped before comparing, because the plate may be shown spaced.
        assertEquals("กข1234", car.getInputPlateNumber().getText().replace(" ", ""));

        car.getInputPlateNumber().setText("");
        car.getInputProvince().clearSelection();
        // With both fields cleared, onAutoPlateClicked offers the plate read before. Picking the
        // first item fills the plate and province again.
        Host.click(car, "onAutoPlateClicked");
        androidx.appcompat.app.AlertDialog pick = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        pick.getListView().performItemClick(null, 0, 0);
        assertEquals("กข1234", car.getInputPlateNumber().getText().replace(" ", ""));
        assertEquals("กรุงเทพมหานคร", car.getInputProvince().getSelectedLabel());
    }

    @Test
    public void aVictimsReferHistoryOpensFromTheClaim() {
        seedClaim("ACC900008", 0);
        // Gives the seeded victim one refer record, so its history list has a row.
        claims.get("ACC900008").getAsJsonArray("cars").get(0).getAsJsonObject().getAsJsonArray("victims").get(0).getAsJsonObject()
                .getAsJsonArray("referHistory").add(JsonParser.parseString("{vicNo:'1',referFrom:'10001',referTo:'12001',dateRefer:'2024-05-01',dateAccept:'2024-05-02'}"));
        // Opens the form straight by its accNo extra, without going through the list.
        EClaimActivity form = (EClaimActivity) host.start(new Intent(host.app, EClaimActivity.class).putExtra("accNo", "ACC900008"));
        host.until(5000, () -> Host.shows(form, "สมปอง"));
        ((LinearLayout) form.findViewById(R.id.llVictimListView)).getChildAt(0).findViewById(R.id.header).performClick();
        Host.click(host.until(EClaimVictimActivity.class), "onClickMedHistory");
        Activity history = host.until(EClaimMedHistoryListActivity.class);
        // The history list shows the record's from and to hospitals and both dates as they were
        // stored.
        assertTrue(Host.texts(history).containsAll(java.util.List.of("10001", "12001", "2024-05-01", "2024-05-02")));
    }

    @Test
    public void aClaimOpenedFromACommandIsReadOnly() {
        seedClaim("ACC900007", 0);
        // viewMode together with cmdSubType opens the claim read-only.
        Intent intent = new Intent(host.app, EClaimActivity.class).putExtra("accNo", "ACC900007").putExtra("viewMode", true).putExtra("cmdSubType", "1");
        EClaimActivity form = (EClaimActivity) host.start(intent);
        host.until(5000, () -> Host.shows(form, "สมปอง"));
        // Lets the form apply view mode to the rows it has just built.
        host.until(500, () -> false);
        // In view mode there is no add button, no remove button on rows, and the description field
        // is disabled.
        assertEquals(View.GONE, form.findViewById(R.id.addNewButton).getVisibility());
        View remove = ((LinearLayout) form.findViewById(R.id.llVictimListView)).getChildAt(0).findViewById(R.id.flRemove);
        assertEquals(View.GONE, remove.getVisibility());
        assertFalse(form.descriptionInput.isEnabled());
        // Back finishes the form.
        form.onBackPressed();
        assertTrue(form.isFinishing());
    }
}
