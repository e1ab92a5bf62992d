/*
 * Robolectric tests that drive the partner claim screens through the Host helper and then check
 * both the views and the rows in the local backend's store tables. Before each test a fresh Host
 * is made and the stored app info is seeded with the user id; after it, the backend is stopped.
 * Each test signs in, starts or reaches an activity, then polls with host.until before asserting.
 * The busy and text helpers read screen state for those checks.
 */
package app.cyrolor.com.Activity.Pinto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.cyrolor.com.Activity.Pinto.Claim.PintoClaimListActivity;
import app.cyrolor.com.Activity.Pinto.Claim.PintoSummaryActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partner claim screens against the local backend, as the seeded investigator P1234567. */
@RunWith(RobolectricTestRunner.class)
public class PintoClaimsTest {
    /**
     * Rebuilt in signIn for every test, so no screen or store state is carried from one test to
     * the next through this field.
     */
    private Host host;

    @Before
    public void signIn() {
        host = new Host();
        // what the boot chain keeps from the app info (OA02) of the signed-in user
        host.app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
                .putString("AppInfo", "{\"userInfo\":{\"userId\":\"P1234567\"}}").commit();
    }

    @After
    public void stop() {
        // Runs after each test, failed ones included, so the backend never outlives the test that
        // used it.
        host.backend.stop();
    }

    /** Whether the loading panel covers the screen. */
    private static boolean busy(Activity a) {
        // The loading panel is expected to be the last child of the content frame, so it draws on
        // top.
        android.view.ViewGroup content = a.findViewById(android.R.id.content);
        // If the content frame is empty, the index is -1, getChildAt returns null and the check
        // below gives false.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof android.view.ViewGroup && ((android.view.ViewGroup) last).getChildAt(0) instanceof android.widget.ProgressBar;
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryFromTheListsTitleIconCountsBothClaimListsOverTheLastThirtyDays() {
        host.signIn("P1234567", "police01");
        // The summary is reached only through the right icon of the title view, so the icon must
        // be shown before it is clicked.
        android.widget.ImageView icon = ((app.cyrolor.com.UI.TitleView) host.start(new Intent(host.app, PintoClaimListActivity.class)).findViewById(R.id.frameTitle)).titleRightIcon;
        assertTrue(icon.isShown());
        icon.performClick();
        Activity a = host.until(PintoSummaryActivity.class);
        // A visible score view is taken as the sign that the summary data has arrived.
        host.until(10000, () -> a.findViewById(R.id.scoreView).getVisibility() == View.VISIBLE);
        // CL000001 (PIN01, NEEDDATA, 2 days ago) and CL000002 (PIN02, COMPLETE, 5 days ago)
        assertEquals("2", text(a, R.id.sumAllTextView));
        assertEquals("1", text(a, R.id.sumUserTextView));
        // The user's 1 claim out of 2 in all gives 1 / 2 = 50%.
        assertEquals("50%", text(a, R.id.headerPercentTextView));
    }

    @Test
    public void claimListShowsBothTabsAndDeletesAClaim() {
        host.signIn("P1234567", "police01");
        // deepCopy keeps the seeded CL000002 row unchanged; the copy is stored as a second PIN02
        // claim, CL000003, with status NEEDDATA.
        com.google.gson.JsonObject open = host.backend.store().table("pintoClaim").get("CL000002").deepCopy();
        open.addProperty("claimNo", "CL000003");
        open.addProperty("status", "NEEDDATA");
        host.backend.store().table("pintoClaim").put("CL000003", open);
        PintoClaimListActivity a = (PintoClaimListActivity) host.start(new Intent(host.app, PintoClaimListActivity.class));
        // The first tab shows only CL000001.
        host.until(10000, () -> a.getClaimCases().size() == 1);
        // The condition is never true, so this just lets the list settle for the whole 200 ms.
        host.until(200, () -> false);
        assertTrue(Host.texts(a).contains("เลขเคลม CL000001"));
        a.tabLayout.getTabAt(1).select();
        // The second tab lists the two PIN02 claims, CL000002 and CL000003.
        host.until(10000, () -> a.getShowingPin02Claims() && a.getClaimCases().size() == 2);
        host.until(200, () -> false);
        // NEEDDATA first, then COMPLETE
        assertEquals("CL000003", a.getClaimCases().get(0).getClaimNo());
        assertTrue(Host.texts(a).containsAll(java.util.List.of("ขอข้อมูลเพิ่ม", "แล้วเสร็จ")));
        // Row 0 is CL000003; its bottom wrapper starts the delete, and the dialog that follows is
        // answered on the next line.
        a.listRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bottom_wrapper).performClick();
        Host.answer(1);
        host.until(10000, () -> a.getClaimCases().size() == 1);
        // A deleted claim stays in the store with status CANCEL and is only dropped from the list.
        assertEquals("CANCEL", host.backend.store().table("pintoClaim").get("CL000003").get("status").getAsString());
    }

    @Test
    public void aClaimNeedsADocumentBeforeCommitAndTakesTheUploadedOne() throws Exception {
        host.signIn("P1234567", "police01");
        PintoClaimListActivity list = (PintoClaimListActivity) host.start(new Intent(host.app, PintoClaimListActivity.class));
        host.until(10000, () -> list.getClaimCases().size() == 1);
        host.until(200, () -> false);
        list.listRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header).performClick();
        app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity claim = (app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity) host.until(app.cyrolor.com.Activity.Pinto.Claim.PintoClaimActivity.class);
        host.until(10000, () -> claim.findViewById(R.id.scoreView).getVisibility() == View.VISIBLE);
        assertTrue(Host.texts(claim).containsAll(java.util.List.of("รถยนต์ชนรถจักรยานยนต์", "1กข 1234 กรุงเทพมหานคร", "CL000001")));
        Host.click(claim, "onCommitClicked");
        // Committing with no media is refused with a dialog.
        assertTrue(Host.dialogText().contains("กรุณาเพิ่มข้อมูลอย่างน้อย 1 ข้อมูล"));
        int before = claim.getData().getMedia().size();
        Host.click(claim, "onUploadClicked");
        Activity upload = host.until(app.cyrolor.com.Activity.Pinto.Claim.PintoClaimUploadActivity.class);
        // Stands in for the upload screen by returning the media JSON it would send back.
        upload.setResult(Activity.RESULT_OK, new Intent().putExtra("mediaData", "{\"catId\":\"C1\",\"claimNo\":\"CL000001\",\"mediaIndex\":1}"));
        upload.finish();
        host.until(5000, () -> claim.getData().getMedia().size() == before + 1);
        assertEquals("application/pdf", claim.getData().getMedia().get(before).getMimeType());
        assertEquals(before + 1, ((android.view.ViewGroup) claim.findViewById(R.id.uploadListView)).getChildCount());
        // The commit reads a PDF at the category path, so a minimal one is written there.
        java.io.File pdf = app.geo.AppHelper.getCategoryPdfFile(claim, claim.getData().getMedia().get(before).getCategoryIndex());
        pdf.getParentFile().mkdirs();
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes());
        // with the network down the upload fails: the screen is freed and says so, and a later press sends it
        String backendUrl = System.getProperty("backend.url");
        int closedPort;
        // Binding to port 0 picks a free port; once the socket closes nothing listens there, so
        // every request to it is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("backend.url", "http://127.0.0.1:" + closedPort);
        Host.click(claim, "onCommitClicked");
        // After the failure the loading panel must be gone, and no file may have reached the
        // store.
        host.until(5000, () -> !busy(claim));
        assertFalse(busy(claim));
        assertTrue(host.backend.store().table("pintoFile").isEmpty());
        // With the real address back, the same press now succeeds.
        System.setProperty("backend.url", backendUrl);
        Host.click(claim, "onCommitClicked");
        // The upload is complete once the claim's status turns to PROCESSING.
        host.until(10000, () -> "PROCESSING".equals(host.backend.store().table("pintoClaim").get("CL000001").get("status").getAsString()));
        com.google.gson.JsonObject file = host.backend.store().table("pintoFile").values().iterator().next();
        assertEquals("C1", file.get("catId").getAsString());
        assertTrue(file.has("committed"));
    }

    @Test
    public void homeKeepsTheClaimCategoriesAndPoliceStationsForPolice() {
        host.signIn("P1234567", "police01");
        host.start(new Intent(host.app, app.cyrolor.com.Activity.Main.MainActivity.class));
        android.content.SharedPreferences info = host.app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE);
        // The police stations are waited for first (up to 15 s), and the categories are checked
        // after that.
        host.until(15000, () -> info.contains("pintoPoliceStations"));
        assertTrue(info.getString("categorys", "").contains("สำเนาบันทึกประจำวัน"));
        assertTrue(info.getString("pintoPoliceStations", "").contains("PS001"));
    }
}
