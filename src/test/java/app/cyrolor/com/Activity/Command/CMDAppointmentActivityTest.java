/*
 * Drives CMDAppointmentActivity under Robolectric against the in-process backend that Host owns.
 * Each test seeds JSON rows into backend tables, signs in as the manager (100002) or the staff
 * member (100001), works the screen's widgets and dialogs, then reads the stored rows back to
 * check the step the round reached. setUp loads the branch and police-station lists before any
 * screen opens, and every test starts from a new Host. round() stores appointment NEG9 round 1 at
 * a chosen step, and openRound opens that round and waits until it has loaded. The dialog helpers
 * find buttons by their Integer tag and list rows by their ListItem tag.
 */
package app.cyrolor.com.Activity.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.TestBackend;
import app.cyrolor.com.data.EClaimBranch;
import app.cyrolor.com.data.EClaimPoliceStation;
import app.cyrolor.com.data.MetaData;
import app.cyrolor.com.services.RvpIF00MetaData;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.ActivityDialogHost;

/** An appointment made from a claim or a police case number, and one round worked, approved, rejected or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CMDAppointmentActivityTest {
    /**
     * Created again for every test in setUp, so no screen, sign-in or backend row carries over
     * from one test to the next.
     */
    private Host host;
    /**
     * The backend's "negotiate" table, keyed "cmdNo/timeNo" as round() stores it. Tests that
     * create a round read the table's first value, which works only because setUp leaves this
     * table empty.
     */
    private Map<String, JsonObject> negs;

    @Before
    public void setUp() {
        host = new Host();
        negs = host.backend.store().table("negotiate");
        // Each list is loaded in turn through IF00 and stored in MetaData under its shared-pref
        // key. The loop waits for each reply before it starts the next call.
        for (MetaData.ServiceData list : new MetaData.ServiceData[] {EClaimBranch.Companion.serviceData(), EClaimPoliceStation.Companion.serviceData()}) {
            AtomicBoolean done = new AtomicBoolean();
            new RvpIF00MetaData(list.getPath()).call(new RvpIF00MetaData.Callback() {
                // onFailure throws, so a failed metadata call stops setUp at once instead of
                // leaving the wait to run out.
                @Override public void onResponse(RvpIF00MetaData.Response r, RvpAPIResult result) { MetaData.Companion.instance().set(list.getSharedPref(), r.getData()); done.set(true); }
                @Override public void onFailure(Throwable t, RvpAPIResult result) { throw new AssertionError(t); }
            });
            TestBackend.idleUntil(done::get);
        }
        // Both init() calls come after the loop has stored both lists.
        EClaimBranch.Companion.instance().init();
        EClaimPoliceStation.Companion.instance().init();
        // Claim EC0001 in branch 1000. The police-case test finds this claim by its blotter number
        // and expects its officer name to be copied into the new round.
        host.backend.store().table("eclaim").put("EC0001", json("{accNo:'EC0001',branchid:'1000',blotterNo:'PS001-1234/2567',blotterDate:'2024-05-01 10:00',"
                + "accPoliceStation:'PS001',policeTitle:'1',policeName:'สมชาย',policeSurname:'รักษาดี',cars:[]}"));
    }

    @After
    public void tearDown() {
        // Stops the backend this test's Host started.
        host.backend.stop();
    }

    /** Signs in as the login and main screens do: LG01 and the profile (PF01), then the app info (OA02) that the login screen keeps. */
    static void signIn(Host host, String user, String password) {
        // After signing in, this also fetches app info with OA02, which Host.signIn alone does not
        // do.
        host.signIn(user, password);
        AtomicBoolean info = new AtomicBoolean();
        new app.cyrolor.com.services.RvpOA02GetAppInfo().call(new app.cyrolor.com.services.RvpOA02GetAppInfo.Callback() {
            @Override public void onResponse(app.cyrolor.com.services.RvpOA02GetAppInfo.Response r, RvpAPIResult result) { app.cyrolor.com.data.RvpAppInfo.instance().set(r.getData()); info.set(true); }
            @Override public void onFailure(Throwable t, RvpAPIResult result) { throw new AssertionError(t); }
        });
        // Waits at most 10 s for the app-info reply. onFailure throws instead of setting the flag.
        host.until(10000, info::get);
    }

    static String str(JsonObject o, String key) {
        // Returns null for a missing key or a JSON null, so asserts compare null instead of
        // throwing. A number comes back as text, for example timeNo 1 becomes "1".
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject json(String s) {
        // Gson's JsonParser reads leniently, so the unquoted keys and single-quoted strings used
        // throughout these tests parse.
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private CMDAppointmentActivity open(Intent intent) {
        // Sets the target class on the caller's intent, so callers build only the extras.
        return (CMDAppointmentActivity) host.start(intent.setClass(host.app, CMDAppointmentActivity.class));
    }

    /** A round of appointment NEG9 for claim EC0001, made by the manager for the staff member. */
    private JsonObject round(String step) {
        // medicalFeeRef 30000 is the reference fee that the disabled-victim test expects to see.
        // The victim's medicalFee of 5000 is the known fee that test removes. cmdStep is set from
        // the caller's step.
        JsonObject r = json("{cmdNo:'NEG9',timeNo:1,cmdStep:'" + step + "',cmdSubType:'1',refNo:'EC0001',branchId:'1000',assignTo:'100001',"
                + "assignUser:{id:'100001',name:'สมศรี สาขากลาง'},createBy:'100002',createUser:{id:'100002',name:'สมพงษ์ ผู้จัดการ'},meetDate:'2024-06-01 10:00',"
                + "placeDesc:'สน.ลุมพินี',medicalFeeRef:30000,casePoliceDetail:{policeStation:'PS001',policeReportNo:'PS001-1234/2567',caseResult:'W'},"
                + "victims:[{titleName:'1',name:'สมปอง',surname:'ใจดี',medicalFee:5000}],message:[],negotiateData:[],createDate:'2024-05-30 09:00:00'}");
        // Key "NEG9/1" matches the cmdNo and timeNo extras that openRound passes. The approval
        // test expects the next round to be stored under "NEG9/2".
        negs.put("NEG9/1", r);
        return r;
    }

    private CMDAppointmentActivity openRound(String user, String password) {
        signIn(host, user, password);
        CMDAppointmentActivity a = open(new Intent().putExtra("cmdNo", "NEG9").putExtra("timeNo", 1));
        // The scroll view and confirm button are both shown only once the round has loaded, so
        // tests can act on its widgets right away.
        await(a, () -> a.scrollView.isShown() && a.findViewById(R.id.confirmButton).isShown());
        return a;
    }

    /** Idles until the condition holds, and fails with what the screen and its dialog show. */
    private void await(Activity a, java.util.function.BooleanSupplier c) {
        // Idles for up to 10 s. If the condition still fails, the assert message holds the
        // screen's texts and the dialog's text.
        host.until(10000, c);
        assertTrue(Host.texts(a) + " / " + Host.dialogText(), c.getAsBoolean());
    }

    /**
     * Searches the view and its descendants depth-first and returns the first match in that order,
     * or null if none matches.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static View inDialog(Predicate<View> p) {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog gives the most recently shown dialog, or null if none was shown. Either way
        // a miss becomes an AssertionError that quotes the dialog text.
        View v = d == null ? null : find(d.getWindow().getDecorView(), p);
        if (v == null) throw new AssertionError("not in the dialog: " + Host.dialogText());
        return v;
    }

    /** Presses the shown dialog's first (1) or second (2) button. */
    private void press(int tag) {
        // CompoundButton extends Button, so checkboxes and radios are excluded to keep a tagged
        // checkbox from being pressed by mistake. The 300 ms wait never ends early, which lets the
        // click's work run.
        inDialog(v -> v instanceof Button && !(v instanceof android.widget.CompoundButton) && Integer.valueOf(tag).equals(v.getTag())).performClick();
        host.until(300, () -> false);
    }

    /** Picks a row of the shown list dialog by its label. */
    private void pick(String label) {
        // Idles first so that the list dialog opened by the previous click is showing, then idles
        // again after the row is clicked.
        host.until(300, () -> false);
        inDialog(v -> v.getTag() instanceof ActivityDialogHost.ListItem && label.equals(((ActivityDialogHost.ListItem) v.getTag()).subLabel)).performClick();
        host.until(300, () -> false);
    }

    private static String button(Activity a) {
        // The confirm button's label changes with the round's step and the user's role, and the
        // tests use it to check which action the screen offers.
        return ((Button) a.findViewById(R.id.confirmButton)).getText().toString();
    }

    @Test
    public void aManagerMakesAnAppointmentForAClaimAndAssignsIt() {
        // The first confirm looks up claim EC0001 and turns the form into a new round. The second
        // confirm, now carrying a time and a message, stores it at step 200, assigned to 100001.
        signIn(host, "100002", "manag2");
        Activity list = host.start(new Intent(host.app, CMDAppointmentListActivity.class));
        Host.click(list, "onButtonClicked");
        CMDAppointmentActivity a = (CMDAppointmentActivity) host.until(CMDAppointmentActivity.class);
        a.subTypeDropList.selectValue("1");
        a.refNoInput.setText("EC0001");
        // Waits until the assignee list has loaded, since selectValue needs the labels to be
        // there.
        await(a, () -> a.assignUserDropList.getLabels() != null && a.assignUserDropList.getLabels().length > 0);
        a.assignUserDropList.selectValue("100001");
        a.policeStationDescDropList.selectLabel("สน.ลุมพินี");
        Host.click(a, "onConfirmClicked");
        // The confirm reply must keep the assignee chosen before it.
        await(a, () -> a.isNewStep() && "100001".equals(a.assignUserDropList.getSelectedValue()));
        assertEquals("สั่งการ", button(a));
        a.timePicker.setText("10:30");
        a.descriptionInputText.setText("นัดเจรจาค่าเสียหาย");
        Host.click(a, "onConfirmClicked");
        await(a, () -> Host.dialogText().contains("หมายเลขนัดหมายของคุณคือ"));

        // The table was empty before this test, so its only value is the round just created.
        JsonObject r = negs.values().iterator().next();
        assertTrue(Host.dialogText().contains(str(r, "cmdNo")));
        assertEquals("200", str(r, "cmdStep"));
        assertEquals("100001", str(r, "assignTo"));
        assertEquals("EC0001", str(r, "refNo"));
        assertEquals("สน.ลุมพินี", str(r, "placeDesc"));
        assertTrue(r.get("message").toString().contains("นัดเจรจาค่าเสียหาย"));
        // Button 1 of the success dialog closes the screen.
        press(1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aManagerStartsFromAnAccidentAndGetsItsIndicators() {
        // An accident with two empty cars and no victims. The test expects the screen to take the
        // accident's branch and to report exactly the indicator list [hasParty].
        host.backend.store().table("eacc").put("EA0001", json("{accNo:'EA0001',branchId:'1000',accDateTime:'2024-05-01 10:00',cars:[{},{}],victims:[]}"));
        signIn(host, "100002", "manag2");
        // Opens with only a subtype and a reference in the extras, so there is no cmdNo and no
        // round to load.
        CMDAppointmentActivity a = open(new Intent().putExtra("cmdSubType", "2").putExtra("refNo", "EA0001"));
        await(a, () -> a.assignUserDropList.getLabels() != null && a.assignUserDropList.getLabels().length > 0);
        assertEquals("1000", a.commandData.getBranchId());
        assertEquals("[hasParty]", a.commandData.getIndicators().toString());
        assertEquals("สั่งการ", button(a));
    }

    @Test
    public void aStaffMemberAsksForAnAppointmentByPoliceCaseNumber() {
        // A staff member opens an empty screen and enters a police case number as the reference.
        // The stored round is a request at step 100, subtype "0", assigned to the staff member,
        // with the officer name taken from the claim.
        signIn(host, "100001", "staff1");
        CMDAppointmentActivity a = open(new Intent());
        a.refNoInput.setText("PS001-1234/2567");
        a.policeStationDescDropList.selectLabel("สน.ลุมพินี");
        Host.click(a, "onConfirmClicked");
        await(a, a::isNewStep);
        assertEquals("สน.ลุมพินี", a.policeStationDescDropList.getSelectedLabel());
        a.requestByDropList.selectValue("สาขา");
        a.timePicker.setText("09:00");
        // Pausing and resuming the top screen must not lose the form. The time set afterwards,
        // 09:30, is what gets saved in meetDate.
        host.screens.get(host.screens.size() - 1).pause().resume(); // the staff member leaves the screen and comes back
        a.timePicker.setText("09:30");
        Host.click(a, "onConfirmClicked");
        await(a, () -> Host.dialogText().contains("หมายเลขนัดหมายของคุณคือ"));

        JsonObject r = negs.values().iterator().next();
        assertEquals("100", str(r, "cmdStep"));
        assertEquals("0", str(r, "cmdSubType"));
        assertEquals("100001", str(r, "assignTo"));
        assertEquals("สมชาย", str(r.getAsJsonObject("casePoliceDetail"), "policeName"));
        assertEquals(a.datePicker.getDateText() + " 09:30", str(r, "meetDate"));
    }

    @Test
    public void aManagerAssignsARequestedRound() {
        // Confirming a requested round as the manager moves it from 100 to 200 and keeps the
        // assignee. The assertions read r itself, so they expect the backend to update that stored
        // object.
        JsonObject r = round("100");
        CMDAppointmentActivity a = openRound("100002", "manag2");
        await(a, () -> "100001".equals(a.assignUserDropList.getSelectedValue()));
        Host.click(a, "onConfirmClicked");
        await(a, () -> Host.dialogText().contains("หมายเลขนัดหมายของคุณคือ"));
        assertEquals("200", str(r, "cmdStep"));
        assertEquals("100001", str(r, "assignTo"));
    }

    @Test
    public void aStaffMemberAcceptsARoundRecordsItsResultsAndSendsItForApproval() {
        // The staff member accepts the round (200 to 300) and adds four rows, one of each type,
        // through the list dialogs. The first send fails on a missing pay type, and the second
        // send moves the round to 400.
        round("200");
        CMDAppointmentActivity a = openRound("100001", "staff1");
        assertEquals("รับทราบปฏิบัติ", button(a));
        Host.click(a, "onConfirmClicked");
        await(a, () -> a.isNegotiateStep() && a.scrollView.isShown());
        assertEquals("300", str(negs.get("NEG9/1"), "cmdStep"));

        Host.click(a, "onAddAppointmentClicked");
        pick("ค่าอนามัย");
        // The victim row label here is the victim's number followed by the name and surname from
        // the round's victims list.
        pick("1 สมปอง ใจดี");
        Host.click(a, "onAddAppointmentClicked");
        pick("เรียกร้องบุคคล");
        Host.click(a, "onAddAppointmentClicked");
        pick("ต่อสู้ลักษณะการเกิดเหตุ");
        Host.click(a, "onAddAppointmentClicked");
        pick("การต่อสู้ข้อเท็จจริง");
        // Ticks a checkbox in the fact-dispute dialog. The saved row's corruptionFlags is expected
        // to be ["perjury"].
        inDialog(v -> v instanceof android.widget.CheckBox && "แจ้งความเท็จ".contentEquals(((android.widget.CheckBox) v).getText())).performClick();
        press(1);
        ViewGroup rows = a.appointmentListLinearLayout;
        assertEquals(4, rows.getChildCount());
        ((app.cyrolor.com.UI.InputTextView) rows.getChildAt(0).findViewById(R.id.negotiateAmtInput)).setText("20000");
        ((app.cyrolor.com.UI.InputTextView) rows.getChildAt(1).findViewById(R.id.type2Input_1)).setText("1,500");
        ((app.cyrolor.com.UI.InputRadioGroupView) rows.getChildAt(2).findViewById(R.id.caseResultRadio)).setRadio("T");
        a.policeNameInput.setText("สมชาย");
        // The expense screen's result is fed in directly, with RESULT_CANCELED. The test still
        // expects its list to be saved as an expense row for NEG9.
        a.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("expenseList", "[{type:'2',amount:200.0,description:'ค่าเรือ',atDate:'2024-06-01 10:00'}]")
                .putExtra("expenseTotalText", "200.00 บาท"));
        a.descriptionInputText.setText("เจรจาแล้ว");
        assertEquals("ส่งอนุมัติ", button(a));
        Host.click(a, "onConfirmClicked");
        // With row 1's pay type unset, this send must not reach the backend: the step stays 300
        // and no negotiate rows are stored.
        host.until(500, () -> false);
        assertEquals("300", str(negs.get("NEG9/1"), "cmdStep"));
        assertEquals(0, negs.get("NEG9/1").getAsJsonArray("negotiateData").size());
        ((app.cyrolor.com.UI.InputRadioGroupView) rows.getChildAt(1).findViewById(R.id.payTypeRadio)).setRadio("discount");
        Host.click(a, "onConfirmClicked");
        await(a, () -> Host.dialogText().contains("หมายเลขนัดหมายของคุณคือ"));

        JsonObject r = negs.get("NEG9/1");
        assertEquals("400", str(r, "cmdStep"));
        assertEquals("เจรจาแล้ว", str(r, "reportDescription"));
        assertEquals("สมชาย", str(r.getAsJsonObject("casePoliceDetail"), "policeName"));
        com.google.gson.JsonArray rows2 = r.getAsJsonArray("negotiateData");
        assertEquals(4, rows2.size());
        assertEquals("สมปอง", str(rows2.get(0).getAsJsonObject(), "victimName"));
        // The expected 28500 equals the round's medicalFeeRef of 30000 less the 1,500 typed into
        // row 1, whose pay type is "discount".
        assertEquals(28500.0, rows2.get(1).getAsJsonObject().get("payAmount").getAsDouble(), 0.001);
        assertEquals("T", str(rows2.get(2).getAsJsonObject(), "caseResult"));
        assertEquals("[\"perjury\"]", rows2.get(3).getAsJsonObject().get("corruptionFlags").toString());
        JsonObject expense = host.backend.store().table("expense").values().iterator().next();
        assertEquals("NEG9", str(expense, "cmdNo"));
        assertEquals("ค่าเรือ", str(expense, "description"));
    }

    @Test
    public void aDisabledVictimWithoutAKnownFeeGetsTheReferenceFeeAndAnAdmissionTotal() {
        // With the victim's known fee removed, marking the victim disabled is expected to fill in
        // the round's medicalFeeRef as 30000.00. Three IPD days are expected to total 600.00.
        round("300").getAsJsonArray("victims").get(0).getAsJsonObject().remove("medicalFee");
        CMDAppointmentActivity a = openRound("100001", "staff1");
        Host.click(a, "onAddAppointmentClicked");
        pick("ค่าอนามัย");
        pick("1 สมปอง ใจดี");
        View row = a.appointmentListLinearLayout.getChildAt(0);
        ((app.cyrolor.com.UI.InputRadioGroupView) row.findViewById(R.id.disabilityRadio)).setRadio("true");
        assertEquals("30000.00", ((app.cyrolor.com.UI.InputTextView) row.findViewById(R.id.medicalFeeAmtInput)).getText());
        ((app.cyrolor.com.UI.InputRadioGroupView) row.findViewById(R.id.admitTypeRadio)).setRadio("IPD");
        ((app.cyrolor.com.UI.InputTextView) row.findViewById(R.id.admitDaysInput)).setText("3");
        assertEquals("600.00 บาท", ((android.widget.TextView) row.findViewById(R.id.sumTextView)).getText().toString());
    }

    @Test
    public void aRoundAtWorkWithOnlyADraftExpenseShowsItsTotal() {
        round("300");
        // A draft expense is stored locally for NEG9 and the backend has no expense rows, so the
        // 150.00 total can only come from the draft.
        app.cyrolor.com.data.RvpDraftExpense.Companion.instance().set("NEG9", new com.google.gson.Gson().fromJson("[{type:'1',amount:150.0,atDate:'2024-06-01 10:00'}]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<app.cyrolor.com.data.ExpenseData>>() { }.getType()));
        CMDAppointmentActivity a = openRound("100001", "staff1");
        assertEquals("150.00 บาท", ((android.widget.TextView) a.findViewById(R.id.sumExpenseTextView)).getText().toString());
    }

    @Test
    public void anApprovedRoundWithANextMeetingOpensTheNextRound() {
        // Approving a round that has nextMeetDate, with "meet again" set to true, closes the round
        // at 900 with score 4. It is also expected to open round 2 at step 100, on that date.
        JsonObject r = round("400");
        r.addProperty("nextMeetDate", "2024-07-01 10:00");
        CMDAppointmentActivity a = openRound("100002", "manag2");
        assertEquals("อนุมัติ", button(a));
        ((app.cyrolor.com.UI.InputRadioGroupView) a.findViewById(R.id.agreeNextMeetRadio)).setRadio("true");
        ((app.cyrolor.com.UI.InputHeaderEditTextView) a.findViewById(R.id.descriptionEditText)).setText("อนุมัตินัดต่อ");
        Host.click(a, "onConfirmClicked");
        // Confirming an approval first asks in a dialog, and its button 1 goes ahead.
        press(1);
        await(a, () -> Host.dialogText().contains("หมายเลขนัดหมายของคุณคือ"));

        assertEquals("900", str(r, "cmdStep"));
        assertEquals(4, r.get("score").getAsInt());
        JsonObject next = negs.get("NEG9/2");
        assertEquals("100", str(next, "cmdStep"));
        assertEquals("2024-07-01 10:00", str(next, "meetDate"));
    }

    @Test
    public void aRejectedRoundGoesBackToWork() {
        JsonObject r = round("400");
        r.add("negotiateData", JsonParser.parseString("[{negType:'1',victimName:'สมปอง',victimSurname:'ใจดี',negotiateAmt:20000}]"));
        host.backend.store().table("expense").put("EXP1", json("{expenseId:'EXP1',cmdNo:'NEG9',timeNo:1,type:'2',amount:200.0}"));
        // refNo2 joins the negotiate row's victim name and surname with ".", which is how the test
        // expects the image to be matched to that row's income gallery.
        host.backend.store().table("media").put("IMG1", json("{imageId:'IMG1',imageMIME:'image/jpeg',systemName:'negotiate',subSystemName:'vtmIncome',refNo:'NEG9',refNo2:'สมปอง.ใจดี'}"));
        CMDAppointmentActivity a = openRound("100002", "manag2");
        View row = a.appointmentListLinearLayout.getChildAt(0);
        assertEquals(1, ((app.cyrolor.com.UI.ImageGalleryListView) row.findViewById(R.id.incomeImages)).getImageItems().size());
        // The 200.00 total comes from the backend expense EXP1, which belongs to NEG9, round 1.
        assertEquals("200.00 บาท", ((android.widget.TextView) a.findViewById(R.id.sumExpenseTextView)).getText().toString());
        Host.click(a, "onCancelClicked");
        ((android.widget.EditText) inDialog(v -> v instanceof android.widget.EditText)).setText("ข้อมูลค่าใช้จ่ายไม่ครบ");
        // In the reason dialog, button 2 carries the confirm label, so press(2) sends the
        // rejection.
        assertEquals("ตกลง", ((Button) inDialog(v -> Integer.valueOf(2).equals(v.getTag()))).getText().toString());
        press(2);
        await(a, () -> Host.dialogText().contains("หมายเลขนัดหมายของคุณคือ"));

        // A rejected round goes back to step 300, and the reason is added to its messages.
        assertEquals("300", str(r, "cmdStep"));
        assertTrue(r.get("message").toString().contains("ข้อมูลค่าใช้จ่ายไม่ครบ"));
    }

    @Test
    public void aManagerCancelsARequestedRound() {
        // Cancelling a requested round stores step "0" and the typed cancelReason. The reply
        // dialog shows the round number, and its button 1 closes the screen.
        JsonObject r = round("100");
        CMDAppointmentActivity a = openRound("100002", "manag2");
        Host.click(a, "onCancelClicked");
        ((android.widget.EditText) inDialog(v -> v instanceof android.widget.EditText)).setText("ผู้ประสบภัยไม่ประสงค์เจรจา");
        press(2);
        await(a, () -> Host.dialogText().contains("NEG9"));

        assertEquals("0", str(r, "cmdStep"));
        assertEquals("ผู้ประสบภัยไม่ประสงค์เจรจา", str(r, "cancelReason"));
        press(1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theDetailScreenShowsTheRoundsVictimAndPoliceCase() {
        // A round at step 200 with one negotiate row. The detail screen is expected to show that
        // row's victim and the round's police report number and place.
        round("200").add("negotiateData", com.google.gson.JsonParser.parseString("[{negType:'1',victimName:'สมปอง',victimSurname:'ใจดี'}]"));
        CMDAppointmentActivity a = openRound("100001", "staff1");
        Host.click(a, "onNegDetailClicked");
        Activity detail = host.until(app.cyrolor.com.Activity.Command.Negotiate.NEGDetailActivity.class);
        assertTrue(Host.texts(detail).containsAll(java.util.List.of("สมปอง", "ใจดี", "PS001-1234/2567", "สน.ลุมพินี")));
    }
}
