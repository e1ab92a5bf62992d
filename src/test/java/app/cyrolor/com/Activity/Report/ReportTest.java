/*
 * Checks the branch report screen under Robolectric. Per accident type the screen counts victims
 * by injury type, opens that type's accident list, and draws a daily or monthly picture to share
 * as a JPEG. Setup signs in branch staff, seeds three of today's e-accidents before the report
 * starts, and waits for the summary to fill, so each test starts from the same loaded screen. The
 * share helper goes from a row's share icon through the type dialog and the picture viewer to the
 * chooser the viewer starts.
 */
package app.cyrolor.com.Activity.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.cyrolor.com.Activity.EAccident.EAccListActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.TitleView;
import app.geo.AppHelper;

/** The branch summary per accident type (RP03) and the shared daily and monthly pictures (RP02, RP01), as branch staff. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the viewer decodes the shared JPEG through ImageDecoder
public class ReportTest {
    private Host host;
    private ReportActivity report;

    @Before
    public void open() {
        host = new Host();
        host.signIn("100001", "staff1");
        // Every seeded accident is dated today, in the yyyy-MM-dd form that its accDateTime value
        // starts with.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Type 1 gets two accidents with three victims in all, and type 2 gets one accident; the
        // first row's expected 3 matches type 1's three victims, not its two accidents.
        accident("A1", "1", today, "5", "1");
        accident("A2", "1", today, "3");
        accident("A3", "2", today, "1");
        report = (ReportActivity) host.start(new Intent(host.app, ReportActivity.class));
        host.until(10000, () -> report.summaryList.size() > 0);
        // The condition is never true, so this only spends 200 ms, which lets the rows bind before
        // the tests read them.
        host.until(200, () -> false);
    }

    @After
    public void stop() {
        host.backend.stop();
    }

    /** An e-accident of branch 1000 with victims of these injury types, as EA01 keeps it. */
    private void accident(String no, String type, String day, String... injuries) {
        // Builds the row with branch 1000, user 100001, an 08:30 time on the given day and one
        // victim per injury type, and stores it under its accNo.
        JsonObject a = new JsonObject();
        a.addProperty("accNo", no);
        a.addProperty("accType", type);
        a.addProperty("accDateTime", day + " 08:30");
        a.addProperty("branchId", "1000");
        a.addProperty("userId", "100001");
        JsonArray victims = new JsonArray();
        for (String injury : injuries) {
            JsonObject v = new JsonObject();
            v.addProperty("injuryType", injury);
            victims.add(v);
        }
        a.add("victims", victims);
        host.backend.store().table("eacc").put(no, a);
    }

    private View row(int position, int id) {
        // Relies on the rows that setup's wait has already bound; a position that is not bound
        // gives null and a NullPointerException.
        return report.reportListView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void countsPerTypeOpenTheirAccidentList() {
        List<String> car = Host.texts(report.reportListView.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(car.toString(), car.containsAll(List.of("3 รายการ", report.getString(R.string.txt_dead) + " 1 " + report.getString(R.string.txt_people),
                report.getString(R.string.txt_main_disability) + " 1 " + report.getString(R.string.txt_people))));
        // tvList opens EAccListActivity for the row's type, so A1 and A2 show and A3, of type 2,
        // does not.
        row(0, R.id.tvList).performClick();
        Activity list = host.until(EAccListActivity.class);
        host.until(10000, () -> Host.texts(list).contains("A1"));
        assertTrue(Host.texts(list).contains("A2"));
        assertFalse(Host.texts(list).contains("A3"));
    }

    /** Shares the picture drawn for the first row's type, and returns the share intent. */
    private Intent share(String reportType) {
        row(0, R.id.imgShare).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((InputDropListView) dialog.findViewById(R.id.inputReportType)).selectLabel(reportType);
        // After the type is chosen, Host.answer(2) answers the dialog, and the picture file must
        // then be written and not empty.
        Host.answer(2);
        Activity picture = host.until(ViewPictureActivity.class);
        assertTrue(AppHelper.getReportShareImageFile(host.app).length() > 0);
        android.widget.ImageView icon = ((TitleView) picture.findViewById(R.id.frameTitle)).titleRightIcon;
        assertTrue(icon.isShown());
        icon.performClick();
        // The viewer starts a chooser, and the SEND intent it wraps is carried in EXTRA_INTENT.
        Intent chooser = shadowOf(picture).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void dailyPictureIsSharedAsAJpeg() {
        Intent send = share("สถิติรายวัน");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream points at the shared picture by its file name.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("RVP-ReportShare.jpg"));
    }

    @Test
    public void monthlyPictureOpensInTheViewer() {
        // The monthly picture goes through the same path, and only the action of the send intent
        // is checked.
        assertEquals(Intent.ACTION_SEND, share("สถิติรายเดือน").getAction());
    }
}
