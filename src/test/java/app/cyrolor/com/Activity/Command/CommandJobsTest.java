/*
 * Robolectric tests of the command list, the add-command screen and the follow screen, run against
 * Host's in-process backend. setUp loads branch and police station data and initialises drafts.
 * signIn also writes the app info profile and reinitialises RvpAppInfo, and command() stores a row
 * whose object the tests read later to see the backend's changes. Follow tests reach the screen
 * through follow(), which opens the list as each user and taps the row. In this way a command
 * moves through steps 100, 200, 300, 400 and 900 as the manager and the assignee take turns.
 */
package app.cyrolor.com.Activity.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.cyrolor.com.Activity.EClaim.ClaimsMaster;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.data.EClaimBranch;
import app.cyrolor.com.data.EClaimPoliceStation;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.data.RvpDraft;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The command list, creating an investigation or a follow command, and working a follow command. */
@RunWith(RobolectricTestRunner.class)
public class CommandJobsTest {
    private Host host;
    private Map<String, JsonObject> commands;

    @Before
    public void setUp() {
        host = new Host();
        commands = host.backend.store().table("command");
        // Branch and police station data are loaded and initialised before the add screen fills
        // its branch and station lists.
        ClaimsMaster.load(EClaimBranch.Companion.serviceData(), EClaimPoliceStation.Companion.serviceData());
        EClaimBranch.Companion.instance().init();
        EClaimPoliceStation.Companion.instance().init();
        RvpDraft.Companion.instance().init();
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    /** Signs in and keeps the profile and the app info (OA02) as the boot chain does for this user. */
    private void signIn(String user, String password) {
        host.signIn(user, password);
        // commit writes synchronously, so the stored app info holds this user's id before
        // RvpAppInfo is initialised.
        host.app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit().putString("AppInfo", "{\"userInfo\":{\"userId\":\"" + user + "\"}}").commit();
        RvpAppInfo.instance().init();
    }

    private JsonObject command(String no, int type, int step) {
        JsonObject c = JsonParser.parseString("{\"cmdNo\":\"" + no + "\",\"cmdType\":" + type + ",\"cmdSubType\":\"1\",\"cmdStep\":" + step
                + ",\"refNo\":\"ACC1\",\"branchId\":\"1000\",\"placeDesc\":\"สน.ลุมพินี\",\"createBy\":\"100002\",\"createDate\":\"2026-01-05 09:00:00\","
                + "\"lastUpdate\":\"2026-01-05 09:00:00\",\"cmdMessage\":[{\"msgByDesc\":\"สมศักดิ์ (ผู้จัดการ)\",\"msgDate\":\"2026-01-05 09:00\",\"msgDetail\":\"ติดตามผู้ประสบภัย\"}]}").getAsJsonObject();
        // The stored object is returned, so assertions on it see the backend's in-place updates of
        // the row.
        commands.put(no, c);
        return c;
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    @Test
    public void theListPutsDraftsFirstDeletesOneOnConfirmAndOpensRowsAndTheAddScreen() {
        command("CMD1", 1, 100);
        command("CMD2", 1, 300);
        RvpDraft.Draft draft = new RvpDraft.Draft();
        draft.setCommandData(new CommandData());
        draft.getCommandData().setCmdNo("CMD1");
        RvpDraft.Companion.instance().getDraftData().add(draft);
        // The draft is added to the in-memory list and saved back through set before the list
        // screen starts.
        RvpDraft.Companion.instance().set(RvpDraft.Companion.instance().getDraftList());
        signIn("100002", "manag2");

        CMDListActivity list = (CMDListActivity) host.start(new Intent(host.app, CMDListActivity.class));
        // Both commands load, and the draft of CMD1 puts its row first, labelled with txtDraft.
        host.until(5000, () -> list.recyclerView.getChildCount() == 2);
        assertEquals("CMD1", str(list.cmdLists.get(0)));
        assertTrue(Host.texts(list.recyclerView.getChildAt(0)).contains(list.getString(R.string.txtDraft)));
        assertTrue(Host.texts(list.recyclerView.getChildAt(1)).containsAll(java.util.List.of("CMD2", "อ้างอิงรับแจ้ง ACC1", "05 Jan 2026", "ออกตรวจสอบ", "ยังไม่มอบหมาย")));

        // The row's bottom_wrapper asks to delete the draft, naming its command number; answer 1
        // confirms.
        list.recyclerView.getChildAt(0).findViewById(R.id.bottom_wrapper).performClick();
        assertTrue(Host.dialogText().contains("เลขคำสั่งการ CMD1"));
        Host.answer(1);
        // The list reloads with both commands and no draft label, and the draft store is empty.
        host.until(5000, () -> list.recyclerView.getChildCount() == 2 && !Host.texts(list.recyclerView.getChildAt(0)).contains(list.getString(R.string.txtDraft)));
        assertTrue(RvpDraft.Companion.instance().getDraftData().isEmpty());

        app.cyrolor.com.data.ExpenseData travel = new app.cyrolor.com.data.ExpenseData();
        travel.setType("1");
        travel.setToLatitude(13.7);
        travel.setToPlace("สน.ลุมพินี");
        // A drafted trip for CMD2 with a destination place set before its row is tapped.
        app.cyrolor.com.data.RvpDraftExpense.instance().set("CMD2", new java.util.ArrayList<>(java.util.List.of(travel)));
        list.recyclerView.getChildAt(1).findViewById(R.id.header).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CMDInvestigateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("CMD2", open.getStringExtra("cmdNo"));
        // The tap starts the investigate screen with cmdNo CMD2 and leaves CMD2's drafted trip
        // without a toPlace.
        assertEquals(null, app.cyrolor.com.data.RvpDraftExpense.instance().find("CMD2").get(0).getToPlace());

        Host.click(list, "onCreateCMDClicked");
        assertTrue(host.until(CMDAddActivity.class) instanceof CMDAddActivity);
    }

    private static String str(app.cyrolor.com.services.RvpCMD02GetCommandList.Command c) {
        return c.getCmdNo();
    }

    @Test
    public void anInvestigationFromAnEClaimIsCreatedWithItsIndicatorsAndAssignee() {
        // The accident date is today, so the first indicator, the 30-day one, comes pre-checked.
        host.backend.store().table("eclaim").put("ACC9", JsonParser.parseString("{\"accNo\":\"ACC9\",\"branchid\":\"1000\",\"accDate\":\""
                + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "\",\"accPoliceStation\":\"PS001\",\"blotterNo\":\"12/2569\","
                + "\"policeName\":\"ชาติ\",\"cars\":[]}").getAsJsonObject());
        signIn("A123456789", "admin123");
        CMDAddActivity a = (CMDAddActivity) host.start(new Intent(host.app, CMDAddActivity.class));
        // Index 2 opens the appointment screen at once instead of filling the form; index 0 is the
        // e-claim investigation.
        a.commandTypeInputDropList.selectIndex(2);
        assertEquals(CMDAppointmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.commandTypeInputDropList.selectIndex(0);
        a.commandNoInput.setText("ACC9");
        // The first confirm looks up the reference number and then shows the indicators and the
        // reference type.
        Host.click(a, "onConfClicked");
        host.until(5000, () -> a.detectIndicatorLinear.isShown() && a.findViewById(R.id.indicatorFragmentLayout) != null);
        assertEquals(a.getString(R.string.txt_ref_EClaim), a.typeRefText.getText().toString());
        Host.click(a, "onDetailClicked");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("ACC9", detail.getStringExtra("accNo"));
        assertTrue(detail.getBooleanExtra("viewMode", false));
        // Choosing the branch loads its users into the assignee list.
        a.branchToCmdDroplist.selectValue("1000");
        host.until(5000, () -> a.assignUserDroplist.isShown());

        GridLayout grid = a.findViewById(R.id.indicatorFragmentLayout);
        CheckBox in30Days = (CheckBox) ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
        assertTrue(in30Days.isChecked());
        ((CheckBox) ((LinearLayout) grid.getChildAt(1)).getChildAt(0)).setChecked(true);
        a.assignUserDroplist.selectValue("100001");
        a.txt_Description.setText("ตรวจสอบที่เกิดเหตุ");
        // The second confirm creates the command, already at step 200 because an assignee is set.
        Host.click(a, "onConfClicked");
        host.until(5000, () -> Host.dialogText().contains("หมายเลขคำสั่งการของคุณคือ"));

        JsonObject c = commands.values().iterator().next();
        // The dialog names the command number the backend generated.
        assertTrue(Host.dialogText().contains(str(c, "cmdNo")));
        assertEquals("ACC9", str(c, "refNo"));
        assertEquals(200, c.get("cmdStep").getAsInt());
        assertEquals("100001", str(c, "assignUser"));
        assertEquals("12/2569", str(c.getAsJsonObject("casePoliceDetail"), "policeReportNo"));
        assertEquals(2, c.getAsJsonArray("indicators").size());
        assertEquals("ตรวจสอบที่เกิดเหตุ", str(c.getAsJsonArray("cmdMessage").get(0).getAsJsonObject(), "msgDetail"));
        // Answering the dialog closes the screen with RESULT_OK.
        Host.answer(1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aBranchManagersInvestigationFromAnEAccidentTakesTheAccidentsBranch() {
        // An e-accident record with two cars and a branch; the only indicator stored for it is
        // hasParty.
        host.backend.store().table("eacc").put("EA5", JsonParser.parseString("{\"accNo\":\"EA5\",\"branchId\":\"1000\",\"cars\":[{},{}]}").getAsJsonObject());
        signIn("100002", "manag2");
        CMDAddActivity a = (CMDAddActivity) host.start(new Intent(host.app, CMDAddActivity.class));
        // Index 1 is the e-accident investigation, which gives sub type 2; for a branch manager,
        // who picks no branch here, the command takes the accident's branch.
        a.commandTypeInputDropList.selectIndex(1);
        a.commandNoInput.setText("EA5");
        Host.click(a, "onConfClicked");
        host.until(5000, () -> a.detectIndicatorLinear.isShown() && a.assignUserDroplist.isShown());
        assertEquals(a.getString(R.string.txt_ref_EAcc), a.typeRefText.getText().toString());
        a.assignUserDroplist.selectValue("100001");
        Host.click(a, "onConfClicked");
        host.until(5000, () -> Host.dialogText().contains("หมายเลขคำสั่งการของคุณคือ"));

        JsonObject c = commands.values().iterator().next();
        assertEquals("2", str(c, "cmdSubType"));
        assertEquals("1000", str(c, "branchId"));
        assertEquals("[\"hasParty\"]", c.get("indicators").toString());
    }

    /**
     * Index 3 is the follow form: choosing a station loads the assignee list and the description
     * is filled, leaving the assignee and photo to each test.
     */
    private CMDAddActivity followForm() throws Exception {
        signIn("100002", "manag2");
        CMDAddActivity a = (CMDAddActivity) host.start(new Intent(host.app, CMDAddActivity.class));
        a.commandTypeInputDropList.selectIndex(3);
        a.stationDroplist.selectValue("PS001");
        host.until(5000, () -> a.assignUserDroplist.isShown());
        a.txt_Description.setText("ติดตามผู้ประสบภัย");
        return a;
    }

    @Test
    public void aFollowCommandIsCreatedWithItsPhoto() throws Exception {
        CMDAddActivity a = followForm();
        a.assignUserDroplist.selectValue("100001");
        // A real 4 by 4 PNG is written to the cache so the upload has image bytes.
        File photo = new File(host.app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.imageListView.addImage(Uri.fromFile(photo), null);
        Host.click(a, "onConfClicked");
        host.until(5000, () -> Host.dialogText().contains("หมายเลขคำสั่งการของคุณคือ"));

        JsonObject c = commands.values().iterator().next();
        assertEquals(3, c.get("cmdType").getAsInt());
        assertEquals(200, c.get("cmdStep").getAsInt());
        assertEquals("สน.ลุมพินี", str(c, "placeDesc"));
        // The photo is uploaded to the media table with the new command number as refNo and
        // type3-info as its sub system.
        JsonObject image = host.backend.store().table("media").values().iterator().next();
        assertEquals(str(c, "cmdNo"), str(image, "refNo"));
        assertEquals("type3-info", str(image, "subSystemName"));
    }

    @Test
    public void aFollowCommandWithoutAssigneeOrPhotoIsNotSent() throws Exception {
        CMDAddActivity a = followForm();
        // Without a photo, the confirm opens the picker fragment instead of sending.
        Host.click(a, "onConfClicked");
        host.until(500, () -> false);
        assertNotNull(a.getFragmentManager().findFragmentByTag("picker"));

        // With a photo but no assignee, the assignee list shows txt_pleaseEnter and nothing
        // reaches the command table.
        a.imageListView.addImage(Uri.parse("file:///none.png"), null);
        Host.click(a, "onConfClicked");
        host.until(500, () -> false);
        assertTrue(Host.texts(a.assignUserDroplist).contains(a.getString(R.string.txt_pleaseEnter)));
        assertTrue(commands.isEmpty());
    }

    /** Opens the follow command by tapping its row in the command list. */
    private CMDFollowActivity follow(String user, String password, String cmdNo) {
        // A follow screen closed with RESULT_OK makes its list reload; that reply would hand back the
        // previous user's token, so the next user signs in once the list has it.
        host.until(5000, () -> !(host.top() instanceof CMDListActivity) || !((CMDListActivity) host.top()).cmdLists.isEmpty());
        signIn(user, password);
        CMDListActivity list = (CMDListActivity) host.start(new Intent(host.app, CMDListActivity.class));
        host.until(5000, () -> Host.shows(list, cmdNo));
        assertTrue(Host.shows(list, cmdNo));
        // The followed command is the only row, so position 0 holds it.
        list.recyclerView.getChildAt(0).findViewById(R.id.header).performClick();
        CMDFollowActivity a = (CMDFollowActivity) host.until(CMDFollowActivity.class);
        // The screen is ready once it shows either the commit button or the in-working label,
        // depending on the user and the step.
        host.until(5000, () -> a.commitButton.isShown() || a.findViewById(R.id.labelInWorking).isShown());
        return a;
    }

    @Test
    public void aFollowCommandMovesThroughItsStepsToApproval() {
        JsonObject c = command("CMD7", 3, 100);
        // An image stored under CMD7 as type3-info is what the follow screen loads into its image
        // list.
        host.backend.store().images.put("IMG1", new byte[] {1});
        host.backend.store().table("media").put("IMG1", JsonParser.parseString("{\"imageId\":\"IMG1\",\"imageMIME\":\"image/png\",\"systemName\":\"command\",\"subSystemName\":\"type3-info\",\"refNo\":\"CMD7\"}").getAsJsonObject());
        CMDFollowActivity a = follow("100002", "manag2", "CMD7");
        host.until(3000, () -> !a.imageListView.getImages().isEmpty());
        assertEquals("IMG1", a.imageListView.getImages().get(0).imageNo);
        assertTrue(Host.texts(a).contains("ติดตามผู้ประสบภัย"));
        // At step 100 the manager's button is the forward-command action; confirming with an
        // assignee gives step 200 and stores assignUser2.
        assertEquals("สั่งการต่อ", a.commitButton.getText().toString());
        a.cmdToNameDroplist.selectValue("100001");
        Host.click(a, "onConfClicked");
        host.until(5000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        assertEquals(200, c.get("cmdStep").getAsInt());
        assertEquals("100001", str(c, "assignUser2"));
        Host.answer(1);

        // An expense already tied to CMD7 is counted on the assignee's screen.
        host.backend.store().table("expense").put("EXP1", JsonParser.parseString("{\"expenseId\":\"EXP1\",\"cmdNo\":\"CMD7\",\"type\":\"2\",\"amount\":150}").getAsJsonObject());
        CMDFollowActivity b = follow("100001", "staff1", "CMD7");
        assertEquals("รับทราบปฏิบัติ", b.commitButton.getText().toString());
        // The assignee's confirm accepts at step 200, which gives 300 and shows the claim area and
        // one expense.
        Host.click(b, "onConfClicked");
        host.until(5000, () -> c.get("cmdStep").getAsInt() == 300 && b.findViewById(R.id.addClaimLayout).isShown() && Host.texts(b).contains("1 รายการ"));
        assertTrue(Host.texts(b).contains("1 รายการ"));
        b.payListLinearLayout.performClick();
        assertTrue(shadowOf(b).getNextStartedActivity().getStringExtra("expenseList").contains("EXP1"));
        // The expense list comes back with two items even with RESULT_CANCELED, and the screen
        // takes them and counts two.
        b.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("expenseList", "[{\"expenseId\":\"EXP1\",\"type\":\"2\",\"amount\":150},{\"type\":\"3\",\"amount\":50}]"));
        assertTrue(Host.texts(b).contains("2 รายการ"));
        // Adds a case result row, filled with a claim number and type before the report is sent.
        Host.click(b, "onAddClaim");
        LinearLayout row = (LinearLayout) b.caseResultsListView.getChildAt(0);
        ((InputTextView) row.findViewById(R.id.claimNumberInput)).setText("CL100");
        ((InputRadioGroupView) row.findViewById(R.id.claimTypeRadio)).setRadio("Y");
        b.descriptionInput.setText("พบผู้ประสบภัยแล้ว");
        Host.click(b, "onConfClicked");
        host.until(5000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        Host.answer(1);
        // Sending gives step 400, stores the case result and writes both expenses, keeping the
        // existing one under CMD7.
        assertEquals(400, c.get("cmdStep").getAsInt());
        assertEquals("CL100", str(c.getAsJsonArray("caseResults").get(0).getAsJsonObject(), "claimNo"));
        assertEquals(2, host.backend.store().table("expense").size());
        assertEquals("CMD7", str(host.backend.store().table("expense").get("EXP1"), "cmdNo"));

        CMDFollowActivity m = follow("100002", "manag2", "CMD7");
        assertEquals("อนุมัติ", m.commitButton.getText().toString());
        // The manager's approve opens a score dialog; a vote and addNewButton send it, which gives
        // step 900 and keeps the report.
        Host.click(m, "onConfClicked");
        Dialog score = ShadowDialog.getLatestDialog();
        score.findViewById(R.id.vote1).performClick();
        score.findViewById(R.id.addNewButton).performClick();
        host.until(5000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        assertEquals(900, c.get("cmdStep").getAsInt());
        assertEquals("พบผู้ประสบภัยแล้ว", str(c, "reportDescription"));
        Host.answer(1);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
    }

    @Test
    public void rejectingAFollowCommandSendsItBackAStep() {
        // Step 200 with assignUser2 set lets that assignee refuse.
        JsonObject c = command("CMD8", 3, 200);
        c.addProperty("assignUser2", "100001");
        CMDFollowActivity b = follow("100001", "staff1", "CMD8");
        Host.click(b, "onClickCancel");
        // Answer 1 confirms the refusal, which sends the command back to 100 and adds a refusal
        // message.
        Host.answer(1);
        host.until(5000, () -> Host.dialogText().contains("ปฎิเสธออกตรวจสอบ"));
        assertEquals(100, c.get("cmdStep").getAsInt());
        assertTrue(c.getAsJsonArray("cmdMessage").toString().contains("ทำการปฏิเสธออกตรวจสอบ"));

        // Moved to 400 in place, the command is sent back to 300 by the manager's cancel.
        c.addProperty("cmdStep", 400);
        CMDFollowActivity m = follow("100002", "manag2", "CMD8");
        Host.click(m, "onClickCancel");
        Host.answer(1);
        host.until(5000, () -> Host.dialogText().contains("บันทึกข้อมูลเรียบร้อยแล้ว"));
        assertEquals(300, c.get("cmdStep").getAsInt());
    }
}
