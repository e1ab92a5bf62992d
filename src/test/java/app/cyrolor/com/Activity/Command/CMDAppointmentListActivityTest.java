/*
 * Robolectric tests of the appointment list screen, run against the in-process backend that Host
 * holds. setUp signs in a manager and seeds the negotiate table with two rounds of one claim and
 * one round of another claim, each keyed by command number and round. Each test opens the list
 * with or without a claim filter, waits for cmdLists to fill, then reads the texts of laid-out
 * rows. The first test also taps a row and follows the appointment screen it starts until that
 * screen reaches its negotiate step.
 */
package app.cyrolor.com.Activity.Command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.cyrolor.com.Host;

/** All appointments from the main menu, or the rounds of one claim; a tap opens the round. */
@RunWith(RobolectricTestRunner.class)
public class CMDAppointmentListActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        CMDAppointmentActivityTest.signIn(host, "100002", "manag2");
        Map<String, com.google.gson.JsonObject> negs = host.backend.store().table("negotiate");
        // Both rounds of NEG9 share these fields, so the rounds differ only in round number, step,
        // dates and the report of the finished first round.
        String common = "cmdNo:'NEG9',cmdSubType:'1',refNo:'EC0001',createBy:'100002',assignUser:{id:'100001',name:'สมศรี สาขากลาง'},placeDesc:'สน.ลุมพินี',";
        negs.put("NEG9/1", CMDAppointmentActivityTest.json("{" + common + "timeNo:1,cmdStep:'900',meetDate:'2024-06-01 10:00',createDate:'2024-05-30 09:00:00',"
                + "reportDescription:'ตกลงไม่ได้',casePoliceDetail:{caseResult:'R'}}"));
        negs.put("NEG9/2", CMDAppointmentActivityTest.json("{" + common + "timeNo:2,cmdStep:'300',meetDate:'2024-07-01 10:00',createDate:'2024-06-01 11:00:00'}"));
        // A round of another claim and sub type with no assignee: a claim filter must leave it
        // out, while the main menu list still shows it.
        negs.put("NEG7/1", CMDAppointmentActivityTest.json("{cmdNo:'NEG7',cmdSubType:'2',refNo:'EA0001',timeNo:1,cmdStep:'100',createDate:'2024-05-01 09:00:00'}"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    private CMDAppointmentListActivity open(Intent intent) {
        CMDAppointmentListActivity list = (CMDAppointmentListActivity) host.start(intent.setClass(host.app, CMDAppointmentListActivity.class));
        // The list loads from the backend after it starts, so rows are read only once cmdLists
        // holds data.
        host.until(10000, () -> list.cmdLists.size() > 0);
        return list;
    }

    private static List<String> row(CMDAppointmentListActivity list, int i) {
        // Assumes row i is laid out, because findViewHolderForAdapterPosition gives null for a row
        // with no view holder.
        return Host.texts(list.getRecyclerView().findViewHolderForAdapterPosition(i).itemView);
    }

    @Test
    public void theRoundsOfOneClaimComeNewestFirstAndATapOpensTheRound() {
        // Filtered to sub type 1 and claim EC0001, only NEG9's two rounds remain, and round 2,
        // created later, comes first.
        CMDAppointmentListActivity list = open(new Intent().putExtra("cmdSubType", "1").putExtra("refNo", "EC0001"));
        assertEquals(2, list.cmdLists.size());
        assertTrue(row(list, 0).toString(), row(list, 0).containsAll(List.of("ครั้งที่ 2", "อยู่ระหว่างดำเนินการ", "สมศรี สาขากลาง")));
        assertTrue(row(list, 1).toString(), row(list, 1).containsAll(List.of("ครั้งที่ 1", "ถูก", "ตกลงไม่ได้")));

        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity round = host.until(CMDAppointmentActivity.class);
        // The tapped row's command number and round number travel to the appointment screen as
        // extras.
        assertEquals("NEG9", round.getIntent().getStringExtra("cmdNo"));
        assertEquals(2, round.getIntent().getIntExtra("timeNo", 0));
        host.until(10000, () -> ((CMDAppointmentActivity) round).isNegotiateStep());
    }

    @Test
    public void theMainMenuListShowsEachAppointmentOnceWithItsClaimAndStep() {
        // With no filter each command number appears once, so NEG9's two rounds make one row and
        // NEG7 makes the second.
        CMDAppointmentListActivity list = open(new Intent());
        assertEquals(2, list.cmdLists.size());
        assertTrue(row(list, 0).toString(), row(list, 0).containsAll(List.of("NEG9", "อ้างอิง : EC0001", "e-claim")));
        // NEG7 has no assignUser, so its row carries the unassigned label.
        assertTrue(row(list, 1).toString(), row(list, 1).containsAll(List.of("NEG7", "e-accident", "ยังไม่มอบหมาย")));
    }
}
