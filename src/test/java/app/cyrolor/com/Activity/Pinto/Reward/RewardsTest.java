/*
 * Walks the reward screens for one police user under Robolectric: the campaign list, a campaign, a
 * redeem request through its confirm screen, the redeem history and the rating of a received
 * redeem. Each test seeds or changes rows in the Host backend store, drives the screens with
 * clicks and Host helpers, and waits on a condition for each asynchronous load. It then checks the
 * views, the stored rows and the session score. The redeems map is used both to seed redeems for
 * the screens and to read the redeems the screens wrote.
 */
package app.cyrolor.com.Activity.Pinto.Reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cyrolor.com.Host;
import app.cyrolor.com.R;

/** Campaigns (RW03, RW02), a redeem (RW06), its history (RW09, RW08) and the rating (RW12), as the police officer P1234567. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private Host host;
    /**
     * Taken from the fresh backend before each test; the puts seed redeems the screens will read,
     * and the reads show what the screens wrote.
     */
    private Map<String, JsonObject> redeems;

    @Before
    public void signIn() {
        host = new Host();
        redeems = host.backend.store().table("redeem");
        host.app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
                .putString("AppInfo", "{\"userInfo\":{\"userId\":\"P1234567\"}}").commit();
    }

    @After
    public void stop() {
        host.backend.stop();
    }

    /**
     * Returns once the adapter holds at least one campaign, then waits a further 200 ms so callers
     * can find the holder at position 0.
     */
    private RewardListActivity list() {
        host.signIn("P1234567", "police01");
        RewardListActivity list = (RewardListActivity) host.start(new Intent(host.app, RewardListActivity.class));
        host.until(10000, () -> list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() > 0);
        host.until(200, () -> false);
        return list;
    }

    /**
     * Opens the first campaign; the screen's redeem field being set is the sign that the campaign
     * has loaded.
     */
    private RewardActivity campaign(RewardListActivity list) {
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        RewardActivity reward = (RewardActivity) host.until(RewardActivity.class);
        host.until(10000, () -> reward.redeem != null);
        return reward;
    }

    @Test
    public void listShowsThePoliceCampaignsAndTheOwnScore() {
        RewardListActivity list = list();
        assertEquals(1, list.getRecyclerView().getAdapter().getItemCount());
        // 50 is the campaign's point cost and 120 is the user's score before any redeem.
        assertTrue(Host.texts(list).containsAll(List.of("บัตรเติมน้ำมัน 500 บาท", "50", "120")));
        RewardActivity reward = campaign(list);
        assertTrue(Host.texts(reward).contains("แลกคะแนนเป็นบัตรเติมน้ำมัน"));
    }

    @Test
    public void aRedeemIsRequestedAndSpendsThePoints() {
        RewardActivity reward = campaign(list());
        Host.click(reward, "onClicked");
        RewardConfirmActivity confirm = (RewardConfirmActivity) host.until(RewardConfirmActivity.class);
        // The form is filled with pickup at a branch and a note before it is submitted.
        confirm.deliveryType.setRadio("PICKATBRANCH");
        confirm.descriptionTextView.setText("รับที่สาขากรุงเทพ");
        Host.click(confirm, "onClicked");
        // The submit first asks a question; answering it sends the request.
        Host.answer(1);
        host.until(10000, () -> Host.dialogText().contains("ยื่นขอแลกของรางวัลสำเร็จ"));
        JsonObject r = redeems.values().iterator().next();
        assertEquals("C001", r.get("campaignId").getAsString());
        // 120 points less the campaign's 50 leaves 70, both in the backend user row and in the
        // session.
        assertEquals(70, host.backend.store().user("P1234567").get("score").getAsInt());
        assertEquals(70.0, session.UserSession.get().getScore(), 0);
    }

    @Test
    public void tooFewPointsRefuseTheRedeem() {
        // 10 points is below the campaign's 50, so the redeem must be refused on the campaign
        // screen.
        host.backend.store().user("P1234567").addProperty("score", 10);
        RewardActivity reward = campaign(list());
        Host.click(reward, "onClicked");
        // The condition is never true, so this only spends 300 ms, which leaves time for the
        // refusal dialog to appear.
        host.until(300, () -> false);
        assertTrue(Host.dialogText().contains("คะแนนของท่านไม่เพียงพอต่อการแลกของรางวัล"));
        // No activity was started and no redeem row was written, so the refusal stops before the
        // confirm screen.
        assertTrue(shadowOf(host.app).getNextStartedActivity() == null);
        assertTrue(redeems.isEmpty());
    }

    /** A redeem of C001 on its way to the officer, as the back office leaves it. */
    private String delivered() {
        // The redeem's status is DELIVERY, and its history has two steps, REQUEST then DELIVERY;
        // the status screen later shows one child per step.
        JsonObject r = new com.google.gson.Gson().fromJson("{\"redeemId\":\"RD1\",\"campaignId\":\"C001\",\"redeemerId\":\"P1234567\",\"amount\":1,\"point\":50,"
                + "\"campaignName\":\"บัตรเติมน้ำมัน 500 บาท\",\"campaignImageNo\":\"CV001\",\"deliveryType\":\"DELIVERY\",\"status\":\"DELIVERY\",\"createTime\":\"2024-06-01 10:00:00\","
                + "\"history\":[{\"redeemId\":\"RD1\",\"status\":\"REQUEST\",\"updatedAt\":\"2024-06-01 10:00:00\"},{\"redeemId\":\"RD1\",\"status\":\"DELIVERY\",\"updatedAt\":\"2024-06-03 09:00:00\"}]}", JsonObject.class);
        redeems.put("RD1", r);
        return "RD1";
    }

    @Test
    public void historyListsOwnRedeemsAndOpensTheirStatus() {
        delivered();
        Host.click(list(), "onHistoryClicked");
        RewardHistoryListActivity history = (RewardHistoryListActivity) host.until(RewardHistoryListActivity.class);
        // resDataRW09 holding one item means that the single seeded redeem has loaded.
        host.until(10000, () -> history.resDataRW09.size() == 1);
        host.until(200, () -> false);
        assertTrue(Host.texts(history).contains("บัตรเติมน้ำมัน 500 บาท"));
        history.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        RewardConfirmActivity status = (RewardConfirmActivity) host.until(RewardConfirmActivity.class);
        host.until(10000, () -> status.redeem != null);
        // Two history steps give two children in historyLinear, and a redeem in DELIVERY shows the
        // receipt button label checked here.
        assertEquals(2, ((android.view.ViewGroup) status.findViewById(R.id.historyLinear)).getChildCount());
        assertEquals("ได้รับเรียบร้อย", status.getButton().getText().toString());
    }

    @Test
    public void aReceivedRedeemIsRated() {
        host.signIn("P1234567", "police01");
        // The status screen is started directly with the redeemId extra, skipping the list and the
        // history.
        RewardConfirmActivity status = (RewardConfirmActivity) host.start(new Intent(host.app, RewardConfirmActivity.class).putExtra("redeemId", delivered()));
        host.until(10000, () -> status.redeem != null);
        // On a delivered redeem the button opens the rating dialog, which is then the latest
        // dialog.
        Host.click(status, "onClicked");
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.vote5).performClick();
        ((app.cyrolor.com.UI.InputHeaderEditTextView) shown.findViewById(R.id.descriptionEditText)).setText("ได้รับของครบถ้วนดีมาก");
        shown.findViewById(R.id.addNewButton).performClick();
        // The rating is stored as a satisfaction object on the redeem row, and vote5 gives it a
        // score of 5.
        host.until(10000, () -> redeems.get("RD1").has("satisfaction"));
        assertEquals(5, redeems.get("RD1").getAsJsonObject("satisfaction").get("score").getAsInt());
        host.until(10000, () -> Host.dialogText().contains(status.getString(R.string.txt_done)));
    }
}
