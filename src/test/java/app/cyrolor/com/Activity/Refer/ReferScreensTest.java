/*
 * Exercises the refer flow between two hospital users under Robolectric. The sending hospital
 * picks a claim's victim and a destination hospital, and the receiving hospital accepts or rejects
 * the incoming refer from its own list. Setup grants the permissions the screens check and seeds
 * one e-claim, ACC900010, whose one victim has an empty refer history. Each test either drives the
 * send through the screens or puts a ready refer row into the store. It then checks the stored
 * refer and e-claim rows and the list rows each side sees.
 */
package app.cyrolor.com.Activity.Refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.Host;
import app.cyrolor.com.R;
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

/** Refers: hospital 10001 (user H0001, whose userId is the hospital's id) asks to move a claim's victim to hospital 12001 (H0002), which accepts or rejects. */
@RunWith(RobolectricTestRunner.class)
public class ReferScreensTest {
    private Host host;
    /**
     * The same refer table the backend writes, so tests can seed refers into it and read the
     * refers the screens created.
     */
    private Map<String, JsonObject> refers;

    @Before
    public void seed() {
        host = new Host();
        // The permissions are granted before any screen starts, so the screens' checks find them
        // already granted.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The claim is stored under ACC900010, the number typed into ReferActivity below, and its
        // hospitalId 10001 is the sender's hospital.
        host.backend.store().table("eclaim").put("ACC900010", JsonParser.parseString("{accNo:'ACC900010',accDate:'" + LocalDate.now() + "',"
                + "accProvince:'10',hospitalId:'10001',cars:[{accNo:'ACC900010',carNo:'1',carPlate:'กข1234',victims:[{accNo:'ACC900010',carNo:'1',"
                + "vicNo:'1',vtmTitleName:'1',vtmName:'สมปอง',vtmSurname:'ใจดี',vtmGender:'M',vtmCardNumber:'1234567890123',referHistory:[]}]}]}").getAsJsonObject());
        refers = host.backend.store().table("refer");
    }

    @After
    public void stop() {
        host.backend.stop();
    }

    /**
     * Returns once a case is listed or the empty hint is shown, so a caller gets a loaded list
     * whether or not the user has refers.
     */
    private ReferListActivity openList(String user, String password) {
        Activity home = host.home(user, password);
        host.until(5000, () -> Host.texts(home).contains("ส่งต่อผู้ป่วย")); // the menu shows once the profile (PF01) has loaded
        Host.click(home, "onClickRefer");
        ReferListActivity list = (ReferListActivity) host.until(ReferListActivity.class);
        host.until(5000, () -> !list.cases.isEmpty() || list.textHintLabel.isShown());
        return list;
    }

    /**
     * Measuring and laying the RecyclerView out at a fixed size makes it bind its first row;
     * without that the holder lookup can return null.
     */
    private View row(ReferListActivity list, int id) {
        RecyclerView rv = list.getRecyclerView();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /** The refer that H0001 sent for the victim of ACC900010, as Refer/Send stores it (fromHospital is the sender's userId). */
    private JsonObject sent() {
        // fromHospital is taken from H0001's user row, so the refer matches whatever userId that
        // user is seeded with.
        String from = host.backend.store().user("H0001").get("userId").getAsString();
        // isRefered N marks a refer still waiting for an answer; the accept test expects Y
        // afterwards and the reject test expects R.
        refers.put("RF000001", JsonParser.parseString("{accNo:'ACC900010',carNo:'1',vicNo:'1',seq:'1',referNo:'RF000001',fromHospital:'" + from + "',"
                + "toHospital:'12001',province:'12',isRefered:'N',dateRefer:'" + LocalDate.now() + " 09:00:00',vtmName:'สมปอง',vtmSurname:'ใจดี',"
                + "vtmGender:'M',vtmCardNumber:'1234567890123'}").getAsJsonObject());
        return refers.get("RF000001");
    }

    /** From the refer list, a new refer for ACC900010: its victim is tapped and the hospital choice opens. */
    private ReferSelectHospitalActivity hospitalChoice(ReferListActivity list) {
        // The list and the refer screen both have onAddReferClicked: on the list it opens
        // ReferActivity, and on ReferActivity, with the accNo filled in, it opens the victim list.
        Host.click(list, "onAddReferClicked");
        ReferActivity refer = (ReferActivity) host.until(ReferActivity.class);
        refer.accNoInput.setText("ACC900010");
        Host.click(refer, "onAddReferClicked");
        ReferVictimListActivity victims = (ReferVictimListActivity) host.until(ReferVictimListActivity.class);
        assertTrue(Host.shows(victims, "นายสมปอง ใจดี"));
        ((LinearLayout) victims.findViewById(R.id.victimListView)).getChildAt(0).findViewById(R.id.header).performClick();
        // Tapping the first victim row's header is what opens the hospital choice.
        return (ReferSelectHospitalActivity) host.until(ReferSelectHospitalActivity.class);
    }

    @Test
    public void aHospitalAsksToReferAClaimsVictimToAnother() {
        ReferListActivity list = openList("H0001", "hosp1");
        ReferSelectHospitalActivity select = hospitalChoice(list);
        ((app.cyrolor.com.UI.InputDropListView) select.findViewById(R.id.provinceInput)).selectLabel("นนทบุรี");
        // The province is chosen first, and the hospital is then picked by its label.
        select.hospitalInput.selectLabel("โรงพยาบาลพระนั่งเกล้า");
        Host.click(select, "onReferClicked");
        host.until(5000, () -> Host.dialogText().contains("สำเร็จ"));
        assertTrue(Host.dialogText().contains("ท่านทำการขอ Refer ของหมายเลข ACC900010 สำเร็จ"));

        // Only one refer exists, so the first value is the new one; 10001 comes from the sender's
        // userId and 12001 from the chosen hospital.
        JsonObject r = refers.values().iterator().next();
        assertEquals("12001", r.get("toHospital").getAsString());
        assertEquals("10001", r.get("fromHospital").getAsString());
        assertEquals("1", r.get("vicNo").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
        // Closing the success dialog brings up a new ReferListActivity, so the wait asks for a top
        // activity that is not the old list.
        ReferListActivity back = (ReferListActivity) host.until(5000, () -> host.top() instanceof ReferListActivity && host.top() != list);
        host.until(5000, () -> !back.cases.isEmpty());
        assertTrue(Host.shows(back, "สมปอง ใจดี"));
        // the sender cannot answer its own refer
        assertEquals(View.GONE, row(back, R.id.checkLiner).getVisibility());
        // The sender's row shows the pending destination in place of the answer controls.
        assertTrue(Host.shows(back, "กำลังส่งต่อไปยัง โรงพยาบาลพระนั่งเกล้า"));
    }

    @Test
    public void anotherProvinceDropsTheHospitalPickedBefore() {
        ReferSelectHospitalActivity select = hospitalChoice(openList("H0001", "hosp1"));
        app.cyrolor.com.UI.InputDropListView province = select.findViewById(R.id.provinceInput);
        province.selectLabel("นนทบุรี");
        select.hospitalInput.selectLabel("โรงพยาบาลพระนั่งเกล้า");
        // Changing the province after a hospital was picked must clear that pick.
        province.selectLabel("กรุงเทพมหานคร");
        Host.click(select, "onReferClicked");
        host.until(5000, () -> !refers.isEmpty());
        JsonObject r = refers.values().iterator().next();
        // The sent refer carries the new province 10, and its toHospital is a JSON null rather
        // than being absent.
        assertEquals("10", r.get("province").getAsString());
        assertEquals(com.google.gson.JsonNull.INSTANCE, r.get("toHospital")); // no hospital is chosen in the new province
    }

    @Test
    public void theOtherHospitalAcceptsAnIncomingRefer() {
        JsonObject r = sent();
        ReferListActivity list = openList("H0002", "hosp2");
        // The receiver sees where the refer came from, and its row shows the checkLiner with the
        // answer controls.
        assertTrue(Host.shows(list, "มีการ Refer จาก โรงพยาบาลจุฬาลงกรณ์"));
        assertEquals(View.VISIBLE, row(list, R.id.checkLiner).getVisibility());
        assertTrue(Host.shows(list, "สมปอง ใจดี"));
        row(list, R.id.acceptLiner).performClick();
        // Accepting asks for confirmation, and firstButton gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
        host.until(5000, () -> Host.dialogText().contains("รับผู้ประสบภัยแล้ว"));
        // r is the object held in the refers table, so the backend's change shows in it without
        // reading the row again.
        assertEquals("Y", r.get("isRefered").getAsString());
        JsonObject victim = host.backend.store().table("eclaim").get("ACC900010").getAsJsonArray("cars").get(0).getAsJsonObject()
                .getAsJsonArray("victims").get(0).getAsJsonObject();
        // Accepting also adds an entry to the victim's referHistory in the e-claim, with referTo
        // set to the receiving hospital.
        assertEquals("12001", victim.getAsJsonArray("referHistory").get(0).getAsJsonObject().get("referTo").getAsString());
    }

    @Test
    public void theOtherHospitalRejectsAnIncomingRefer() {
        JsonObject r = sent();
        ReferListActivity list = openList("H0002", "hosp2");
        row(list, R.id.rejectLiner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
        host.until(5000, () -> Host.dialogText().contains("ปฏิเสธการส่งต่อแล้ว"));
        // A rejected refer is marked R.
        assertEquals("R", r.get("isRefered").getAsString());
    }
}
