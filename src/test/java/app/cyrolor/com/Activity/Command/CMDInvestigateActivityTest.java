/*
 * Drives CMDInvestigateActivity, the screen for type-1 commands, under Robolectric against the
 * backend that Host owns. setUp stores command CMD1 at step 100. Tests change the step and
 * assignee on that same object before opening, then sign in as the manager (100002) or the staff
 * member (100001). The command moves from assigned (100 to 200) to accepted (300), reported (400)
 * and approved with a score (900). A refusal sends it to 0 and a rejection sends it back to 300.
 * Helpers click dialog text, feed simulated GPS fixes and open rows of the car, victim and expense
 * screens.
 */
package app.cyrolor.com.Activity.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.cyrolor.com.Activity.EClaim.ClaimsMaster;
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity;
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseListActivity;
import app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputHeaderEditTextView;
import app.cyrolor.com.UI.InputMaskedTextView;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.data.EClaimCardType;
import app.cyrolor.com.data.EClaimCarType;
import app.cyrolor.com.data.EClaimNationality;
import app.cyrolor.com.data.EClaimTitleName;
import app.cyrolor.com.data.RvpDraft;
import app.cyrolor.com.data.RvpExpenseRate;
import app.cyrolor.com.services.RvpIF11GetExpenseRate;
import app.cyrolor.com.services.base.RvpAPIResult;

/** A type-1 command worked on the investigate screen, opened as the command list opens it. */
@RunWith(RobolectricTestRunner.class)
public class CMDInvestigateActivityTest {
    /**
     * Created again for each test in setUp and stopped in tearDown.
     */
    private Host host;
    /**
     * The same JsonObject that is stored in the "command" table, so a test's addProperty calls
     * before open() change what the screen loads.
     */
    private JsonObject command;

    @Before
    public void setUp() {
        host = new Host();
        // cmdStep starts at 100, and the one message's text is what open() waits to see.
        command = JsonParser.parseString("{cmdNo:'CMD1',cmdType:1,cmdSubType:'1',cmdStep:100,refNo:'ACC1',branchId:'1000',createBy:'100002',"
                + "cmdMessage:[{msgBy:'100002',msgByDesc:'สมพงษ์',msgDate:'2024-03-01 10:00',msgDetail:'ตรวจสอบด่วน'}]}").getAsJsonObject();
        host.backend.store().table("command").put("CMD1", command);
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    /** The screen as ClickDispatcher case 3 opens a type-1 row of the command list, once it has loaded. */
    private CMDInvestigateActivity open() {
        // The extras are strings, in the form the command list sends them.
        Intent intent = new Intent(host.app, CMDInvestigateActivity.class)
                .putExtra("cmdType", "1").putExtra("cmdSubType", "1").putExtra("cmdNo", "CMD1");
        CMDInvestigateActivity a = (CMDInvestigateActivity) host.start(intent);
        // Returns only after the command's message text is shown, which means the load reply has
        // been drawn.
        host.until(10000, () -> Host.texts(a).contains("ตรวจสอบด่วน"));
        return a;
    }

    /** Clicks a button of the dialog on top and idles until the reply's dialog or screen shows. */
    private void press(String label, String until) {
        // Waits for both the expected text and the button label, so it does not click a button in
        // an older dialog.
        host.until(10000, () -> Host.dialogText().contains(until) && Host.dialogText().contains(label));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        host.until(300, () -> false);
    }

    private static boolean clickText(View v, String text) {
        // Matches only a shown TextView whose text equals the label exactly. performClick returns
        // false when the view has no click listener, so the search then goes on to later matches.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
            if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Types the reason into the reason dialog on top. */
    private static void typeReason(String reason) {
        ((InputHeaderEditTextView) ShadowDialog.getLatestDialog().findViewById(R.id.reasonEditText)).setText(reason);
    }

    private JsonObject stored() {
        // Reads the row back from the store after each step, so asserts see the latest saved
        // state.
        return host.backend.store().table("command").get("CMD1");
    }

    /** Sends the screen on, and closes it from the success dialog as the user does. */
    private void submit(CMDInvestigateActivity a) {
        // Every successful send is expected to show the saved dialog, and its confirm button
        // closes the screen.
        Host.click(a, "onConfClicked");
        press("ตกลง", "บันทึกข้อมูลเรียบร้อยแล้ว");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCommandIsAssignedAcceptedReportedAndApprovedWithAScore() {
        host.signIn("100002", "manag2");
        CMDInvestigateActivity a = open();
        // The assignee adapter is set only after its list loads, so selectValue has to wait for
        // it.
        host.until(5000, () -> a.assignUserDropList.getDataAdapter() != null);
        a.assignUserDropList.selectValue("100001");
        submit(a);
        assertEquals(200, stored().get("cmdStep").getAsInt());
        assertEquals("100001", stored().get("assignUser").getAsString());

        host.signIn("100001", "staff1");
        // Accepting needs nothing but a send from the assignee, and it moves the command from 200
        // to 300.
        submit(open());
        assertEquals(300, stored().get("cmdStep").getAsInt());

        CMDInvestigateActivity work = open();
        // Accident type, diagnostic type and a description make a report that can be sent, and it
        // is expected to reach 400 with the diagnostic and police report number saved.
        work.accTypeRadio.setRadio("1");
        work.diagnosticTypeRadio.setRadio("2");
        work.policeReportNoInput.setText("123/2567");
        work.descriptionInput.setText("ไม่พบผู้รับผิด รถล้มเอง");
        submit(work);
        assertEquals(400, stored().get("cmdStep").getAsInt());
        assertEquals("ไม่พบผู้รับผิด รถล้มเอง", stored().get("reportDescription").getAsString());
        assertEquals("2", stored().getAsJsonObject("diagnostic").get("diagnosticType").getAsString());
        assertEquals("123/2567", stored().getAsJsonObject("casePoliceDetail").get("policeReportNo").getAsString());

        host.signIn("100002", "manag2");
        CMDInvestigateActivity approve = open();
        // Approving opens a score dialog first. Its addNewButton sends the approval, which is
        // expected to set step 900 and store a score.
        Host.click(approve, "onConfClicked");
        host.until(2000, () -> Host.dialogText().contains("ให้คะแนน"));
        ShadowDialog.getLatestDialog().findViewById(R.id.addNewButton).performClick();
        host.until(10000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        assertEquals(900, stored().get("cmdStep").getAsInt());
        assertTrue(stored().has("score"));
    }

    @Test
    public void aCarAndItsVictimComeBackToTheCommand() {
        // Loads and initialises the title, card, nationality and car-type lists that the car and
        // victim drop lists read from.
        ClaimsMaster.load(EClaimTitleName.Companion.serviceData(), EClaimCardType.Companion.serviceData(), EClaimNationality.Companion.serviceData(),
                EClaimCarType.Companion.serviceData());
        EClaimTitleName.Companion.instance().init();
        EClaimCardType.Companion.instance().init();
        EClaimNationality.Companion.instance().init();
        EClaimCarType.Companion.instance().init();
        // A command at work, assigned to the staff member, so the add-car action is offered.
        command.addProperty("cmdStep", 300);
        command.addProperty("assignUser", "100001");
        host.signIn("100001", "staff1");
        Host.click(open(), "onAddCarClicked");
        CMDCarActivity car = (CMDCarActivity) host.until(CMDCarActivity.class);
        clickText(car.radioPlateType, "ป้ายทะเบียน");
        car.inputPlateNumber.setText("กข 1234");
        car.carTypeDropList.selectLabel("รถยนต์นั่ง");
        car.carColorInput.setText("ขาว");
        Host.click(car, "onAddVictim");
        CMDVictimActivity victim = (CMDVictimActivity) host.until(CMDVictimActivity.class);
        ((InputDropListView) victim.findViewById(R.id.inputTitle)).selectLabel("นาย");
        ((InputTextView) victim.findViewById(R.id.inputName)).setText("สมปอง");
        ((InputTextView) victim.findViewById(R.id.inputSurname)).setText("ใจดี");
        ((InputRadioGroupView) victim.findViewById(R.id.radioGender)).setRadio("M");
        ((InputDropListView) victim.findViewById(R.id.inputNationality)).selectLabel("ไทย");
        ((InputDropListView) victim.findViewById(R.id.inputCardType)).selectLabel("บัตรประชาชน");
        ((InputMaskedTextView) victim.findViewById(R.id.inputCardNumber)).getEditText().setText("1234567890123");
        ((InputRadioGroupView) victim.findViewById(R.id.radioStatus)).setRadio("ผขป");
        // The optional amount, focused and left empty, loses focus to the address as the user moves on.
        InputTextView expense = victim.findViewById(R.id.medicalExpenseInput);
        // Focusing the optional amount and then moving focus on must leave it empty, with no zero
        // or other value filled in.
        expense.getEditText().requestFocus();
        ((InputTextView) victim.findViewById(R.id.inputAddress)).getEditText().requestFocus();
        assertEquals("", expense.getText());
        Host.click(victim, "onConfClicked");
        // Closing the victim screen is expected to add the victim to the car screen's list.
        host.until(5000, () -> Host.texts(car).stream().anyMatch(t -> t.contains("สมปอง")));

        // Reopened from its row, the victim is given another kind of card, whose name is kept with the number.
        CMDVictimActivity other = openVictim(car, victim);
        ((InputDropListView) other.findViewById(R.id.inputCardType)).selectLabel("อื่นๆ");
        ((InputTextView) other.findViewById(R.id.inputCardTypeName)).setText("ใบขับขี่");
        ((InputMaskedTextView) other.findViewById(R.id.inputCardNumber)).getEditText().setText("12345678");
        // With card type "other", the saved card number is expected to be "ใบขับขี่:@:12345678",
        // the typed card name and number joined by ":@:". Reopening it shows the number alone.
        Host.click(other, "onConfClicked");
        CMDVictimActivity shown = openVictim(car, other);
        assertEquals("12345678", ((InputMaskedTextView) shown.findViewById(R.id.inputCardNumber)).getText());
        Host.click(shown, "onConfClicked");
        // Waits until the car screen is on top again before confirming it.
        host.until(5000, () -> host.top() == car);
        Host.click(car, "onConfClicked");
        CMDInvestigateActivity work = (CMDInvestigateActivity) host.until(CMDInvestigateActivity.class);
        host.until(2000, () -> Host.texts(work).contains("กข 1234"));
        assertTrue(Host.texts(work).toString(), Host.texts(work).containsAll(java.util.List.of("กข 1234", "ผู้ประสบภัย 1 คน")));
        // commandData is read from the class itself, so it is static and still holds the cars
        // after the car screen closes.
        assertEquals("สมปอง", CMDInvestigateActivity.commandData.getCars().get(0).victims.get(0).name);
        assertEquals("ใบขับขี่:@:12345678", CMDInvestigateActivity.commandData.getCars().get(0).victims.get(0).cardNumber);

        // The saved car opens again from its row and is confirmed with its plate.
        work.carListLinearLayout.getChildAt(0).findViewById(R.id.header).performClick();
        // Waits for a new car screen, not the earlier one, to be on top.
        CMDCarActivity again = (CMDCarActivity) host.until(10000, () -> host.top() instanceof CMDCarActivity && host.top() != car);
        assertEquals("กข 1234", again.inputPlateNumber.getText());
        Host.click(again, "onConfClicked");
        host.until(5000, () -> host.top() == work);
        assertTrue(again.isFinishing());
        assertTrue(Host.texts(work).contains("กข 1234"));

        // A car with an unknown plate is saved without a plate number and reopens with that choice checked.
        Host.click(work, "onAddCarClicked");
        CMDCarActivity unknown = (CMDCarActivity) host.until(10000, () -> host.top() instanceof CMDCarActivity && host.top() != again);
        clickText(unknown.radioPlateType, "ไม่ทราบทะเบียน");
        unknown.carTypeDropList.selectLabel("รถยนต์นั่ง");
        Host.click(unknown, "onConfClicked");
        host.until(5000, () -> host.top() == work);
        assertTrue(unknown.isFinishing());
        work.carListLinearLayout.getChildAt(1).findViewById(R.id.header).performClick();
        // A car saved with the unknown-plate choice is expected to reopen with that same radio
        // value selected.
        CMDCarActivity reopened = (CMDCarActivity) host.until(10000, () -> host.top() instanceof CMDCarActivity && host.top() != unknown);
        assertEquals(unknown.getString(R.string.txt_dontKnow), reopened.radioPlateType.getValue());
    }

    /** Opens the car's first victim from its row, once the screen before it has closed. */
    private CMDVictimActivity openVictim(CMDCarActivity car, CMDVictimActivity before) {
        // Waits for the previous victim screen to close, clicks the first victim row's header, and
        // returns the new victim screen, which must differ from before.
        host.until(5000, () -> host.top() == car);
        ((android.view.ViewGroup) car.findViewById(R.id.llVictimListView)).getChildAt(0).findViewById(R.id.header).performClick();
        return (CMDVictimActivity) host.until(10000, () -> host.top() instanceof CMDVictimActivity && host.top() != before);
    }

    /** Puts the device at a place, as its GPS would. */
    private void at(double latitude, double longitude) {
        // Grants fine location, turns on the GPS provider and sends one fix, stamped with the
        // current time, through the shadow location manager.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = host.app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Slides the trip control where the device is and confirms the place the map picker opens at. */
    private CMDExpenseListActivity slideAndPick(CMDExpenseInfoActivity info) {
        // Calls the slide listener directly, then confirms the map picker once its description
        // text is filled. Returns the expense list when it is back on top.
        info.locationSlide.getOnSlideCompleteListener().onSlideComplete(info.locationSlide);
        GoogleMapPickerActivity picker = (GoogleMapPickerActivity) host.until(GoogleMapPickerActivity.class);
        host.until(5000, () -> ((TextView) picker.findViewById(R.id.descriptionTextView)).length() > 0);
        Host.click(picker, "onClickSubmit");
        return (CMDExpenseListActivity) host.until(10000, () -> host.top() instanceof CMDExpenseListActivity);
    }

    private static void clickRow(CMDExpenseListActivity list, int row, int id) {
        // Measures and lays out the RecyclerView by hand so view holders are bound.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 2000);
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    @Test
    public void aPrivateCarTripIsPricedFromTheRouteAndTheRatesAndSavedWithTheReport() {
        // Loads the expense rates through IF11 before opening, since the trip price is worked out
        // from them.
        AtomicBoolean rates = new AtomicBoolean();
        new RvpIF11GetExpenseRate().call(new RvpIF11GetExpenseRate.Callback() {
            @Override public void onResponse(RvpIF11GetExpenseRate.Response r, RvpAPIResult result) { RvpExpenseRate.Companion.instance().set(r.getData()); rates.set(true); }
            @Override public void onFailure(Throwable t, RvpAPIResult result) { throw new AssertionError(t); }
        });
        host.until(5000, rates::get);
        command.addProperty("cmdStep", 300);
        command.addProperty("assignUser", "100001");
        host.signIn("100001", "staff1");
        CMDInvestigateActivity work = open();
        work.payListLinearLayout.performClick();
        CMDExpenseListActivity list = (CMDExpenseListActivity) host.until(CMDExpenseListActivity.class);
        Host.click(list, "onAddExpenseClicked");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ยานพาหนะส่วนบุคคล");
        CMDExpenseInfoActivity start = (CMDExpenseInfoActivity) host.until(CMDExpenseInfoActivity.class);
        start.subTypeDropList.selectValue("1");
        // The trip starts here. After the start is confirmed, the list shows the trip as in
        // progress.
        at(13.7300, 100.5400);
        slideAndPick(start);
        assertTrue(Host.texts(list).contains("อยู่ระหว่างการเดินทาง"));

        // The end point is 0.07 degrees of latitude north of the start, so the route is expected
        // to be longer than 5 km.
        at(13.8000, 100.5500);
        clickRow(list, 0, R.id.header);
        CMDExpenseInfoActivity end = (CMDExpenseInfoActivity) host.until(10000, () -> host.top() instanceof CMDExpenseInfoActivity && !host.top().isFinishing() && host.top() != start);
        end.locationSlide.getOnSlideCompleteListener().onSlideComplete(end.locationSlide);
        GoogleMapPickerActivity picker = (GoogleMapPickerActivity) host.until(GoogleMapPickerActivity.class);
        host.until(5000, () -> ((TextView) picker.findViewById(R.id.descriptionTextView)).length() > 0);
        Host.click(picker, "onClickSubmit");
        host.until(10000, () -> end.getExpenseData().getAmount() != null);
        // The distance is rounded to two decimals, and the amount is expected to be 8.0 per km of
        // that distance. For example, 7.85 km would be priced at 62.80.
        double km = Math.round(end.getExpenseData().getDistance() * 100) / 100.0;
        assertTrue(km > 5);
        assertEquals(8.0 * km, end.getExpenseData().getAmount(), 0.01);
        // A lone "." typed into the distance leaves the screen open and the trip's price as it was.
        end.distanceInput.getEditText().setText(".");
        assertFalse(end.isFinishing());
        assertEquals(8.0 * km, end.getExpenseData().getAmount(), 0.01);
        Host.click(end, "onAddExpenseClicked");
        host.until(5000, () -> host.top() == list);
        list.onBackPressed();
        host.until(5000, () -> host.top() == work);
        // The work screen's expense summary is expected to show one item after returning from the
        // list.
        assertTrue(Host.texts(work).contains("1 รายการ"));

        work.descriptionInput.setText("เดินทางตรวจสอบที่เกิดเหตุ");
        work.accTypeRadio.setRadio("1");
        work.diagnosticTypeRadio.setRadio("2");
        submit(work);
        // Sending the report is expected to save the trip as an expense row for CMD1 with the same
        // amount.
        JsonObject saved = host.backend.store().table("expense").values().iterator().next();
        assertEquals("CMD1", saved.get("cmdNo").getAsString());
        assertEquals(8.0 * km, saved.get("amount").getAsDouble(), 0.01);
    }

    @Test
    public void deletingASavedExpenseMarksItAndTheReportRemovesIt() {
        command.addProperty("cmdStep", 300);
        command.addProperty("assignUser", "100001");
        host.backend.store().table("expense").put("EXP1", JsonParser.parseString(
                "{expenseId:'EXP1',cmdNo:'CMD1',type:'4',subType:'1',amount:150,atDate:'2024-03-01 10:00',description:'ค่าธรรมเนียม'}").getAsJsonObject());
        host.signIn("100001", "staff1");
        CMDInvestigateActivity work = open();
        work.payListLinearLayout.performClick();
        CMDExpenseListActivity list = (CMDExpenseListActivity) host.until(CMDExpenseListActivity.class);
        // Clicking the row's bottom_wrapper marks the saved expense for deletion without removing
        // it from the list.
        clickRow(list, 0, R.id.bottom_wrapper);
        assertTrue(list.expenseList.get(0).getDelete());
        list.onBackPressed();
        host.until(5000, () -> host.top() == work);
        work.descriptionInput.setText("ไม่มีค่าใช้จ่าย");
        work.accTypeRadio.setRadio("1");
        work.diagnosticTypeRadio.setRadio("2");
        submit(work);
        // Once the report is sent, the marked expense is expected to be removed from the backend.
        assertTrue(host.backend.store().table("expense").isEmpty());
    }

    @Test
    public void backAtWorkSavesADraftThatReopensWithTheEdits() throws Exception {
        command.addProperty("cmdStep", 300);
        command.addProperty("assignUser", "100001");
        host.signIn("100001", "staff1");
        CMDInvestigateActivity work = open();
        work.descriptionInput.setText("ร่างรายงาน");
        // a photo picked through the road gallery's add tile
        android.view.ViewGroup tiles = work.roadImageView.findViewById(R.id.imageLayout);
        // The gallery's last child is its add tile, and clicking it opens the picker fragment.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        host.until(300, () -> false);
        // The picked photo is passed to the picker fragment, found by its "picker" tag, as if
        // chosen from the device.
        work.getFragmentManager().findFragmentByTag("picker").onActivityResult(1, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(Host.photo("ถนน"))));
        host.until(300, () -> false);
        work.onBackPressed();
        // Going back mid-report asks whether to save a draft. Yes stores the draft locally, and
        // the saved dialog follows.
        press("ใช่", "แบบร่าง");
        press("ตกลง", "บันทึกข้อมูลเรียบร้อยแล้ว");
        assertEquals("ร่างรายงาน", RvpDraft.Companion.instance().getDraftData().get(0).getCommandData().getReportDescription());
        CMDInvestigateActivity draft = (CMDInvestigateActivity) host.start(new Intent(host.app, CMDInvestigateActivity.class).putExtra("draftPosition", 0));
        assertEquals("ร่างรายงาน", draft.descriptionInput.getText());
        // A draft is only local, so the command stays at 300 until the report is sent.
        assertEquals(300, stored().get("cmdStep").getAsInt());
        // the draft keeps the photo, and sending the report uploads it
        assertEquals(1, draft.roadImageView.getImages().size());
        draft.accTypeRadio.setRadio("1");
        draft.diagnosticTypeRadio.setRadio("2");
        draft.policeReportNoInput.setText("123/2567");
        submit(draft);
        assertEquals(400, stored().get("cmdStep").getAsInt());
        // Sending the report from the draft is expected to upload the kept photo as exactly one
        // media row for CMD1.
        assertEquals(1, host.backend.store().table("media").values().stream().filter(m -> m.has("refNo") && "CMD1".equals(m.get("refNo").getAsString())).count());
    }

    @Test
    public void theApproverSendsAReportBackWithAReason() {
        // At step 400, cancelling opens the reason dialog. Sending it is expected to return the
        // command to 300 and add the reason to its messages.
        command.addProperty("cmdStep", 400);
        command.addProperty("assignUser", "100001");
        host.signIn("100002", "manag2");
        Host.click(open(), "onClickCancel");
        typeReason("ขาดรูปถ่ายที่เกิดเหตุ");
        press("ตกลง", "กรุณาให้เหตุผล");
        host.until(10000, () -> stored().get("cmdStep").getAsInt() == 300);
        assertEquals(300, stored().get("cmdStep").getAsInt());
        assertTrue(stored().get("cmdMessage").toString().contains("ขาดรูปถ่ายที่เกิดเหตุ"));
    }

    @Test
    public void theAssigneeRefusingACommandCancelsIt() {
        // At step 200 the assignee can refuse. That is expected to set step 0 and store the reason
        // as cancelReason.
        command.addProperty("cmdStep", 200);
        command.addProperty("assignUser", "100001");
        host.signIn("100001", "staff1");
        Host.click(open(), "onClickCancel");
        typeReason("ติดภารกิจอื่นอยู่");
        press("ตกลง", "กรุณาให้เหตุผล");
        host.until(10000, () -> stored().get("cmdStep").getAsInt() == 0);
        assertEquals(0, stored().get("cmdStep").getAsInt());
        assertEquals("ติดภารกิจอื่นอยู่", stored().get("cancelReason").getAsString());
    }

    @Test
    public void aReportWithoutItsRequiredFieldsIsNotSent() {
        // Sending an empty report must not reach the backend. The step stays 300 and the screen
        // shows its "please enter" prompt.
        command.addProperty("cmdStep", 300);
        command.addProperty("assignUser", "100001");
        host.signIn("100001", "staff1");
        CMDInvestigateActivity work = open();
        Host.click(work, "onConfClicked");
        host.until(500, () -> false);
        assertEquals(300, stored().get("cmdStep").getAsInt());
        assertTrue(Host.texts(work).contains(work.getString(R.string.txt_pleaseEnter)));
    }

    @Test
    public void aCommandIsNotAssignedWithoutAnAssignee() {
        // Sending without choosing an assignee is expected to keep step 100 and store no
        // assignUser.
        host.signIn("100002", "manag2");
        CMDInvestigateActivity a = open();
        Host.click(a, "onConfClicked");
        host.until(500, () -> false);
        assertEquals(100, stored().get("cmdStep").getAsInt());
        assertFalse(stored().has("assignUser"));
    }
}
