package app.cyrolor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cyrolor.com.Activity.Inbox.InboxActivity;
import app.cyrolor.com.Activity.Manual.ManualActivity;
import app.cyrolor.com.Activity.PDF.PdfViewerActivity;
import app.cyrolor.com.Activity.Profile.ProfileHistoryActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.theFirebaseMessagingService;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.google.firebase.messaging.RemoteMessage;
import app.cyrolor.com.R;

/** The account screens that open from Home, each started as Home starts it, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.backend.stop();
    }

    private Activity open(Class<? extends Activity> screen) {
        return host.start(new Intent(host.app, screen));
    }

    @Test
    public void loginHistoryShowsEachLogin() {
        host.login("100001", "staff1");
        host.login("100001", "staff1");
        ProfileHistoryActivity history = (ProfileHistoryActivity) open(ProfileHistoryActivity.class);
        host.until(10000, () -> history.histories.size() == 2);
        host.until(200, () -> false);
        assertEquals(2, Host.texts(history).stream().filter(t -> t.startsWith("วันที่ ")).count());
    }

    @Test
    public void manualOpensTheDocumentPreview() {
        Activity manual = host.start(new Intent(host.app, ManualActivity.class).putExtra("docsId", "doc42").putExtra("title", "คู่มือ"));
        String url = shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host.backend.url() + "/docs.google.com/file/d/doc42/preview"));
    }

    @Test
    public void pushMessageShowsItsTitleAndBodyAndQueuesTheDataJob() throws Exception {
        theFirebaseMessagingService service = org.robolectric.Robolectric.setupService(theFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("แจ้งเตือน", "มีงานใหม่", java.util.Map.of("cmdNo", "C1")));
        host.until(300, () -> false);
        assertEquals("แจ้งเตือน\nมีงานใหม่", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, WorkManager.getInstance(host.app).getWorkInfos(
                WorkQuery.Builder.fromStates(java.util.Arrays.asList(WorkInfo.State.values())).build()).get().size());
    }

    private static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null ? "" : String.join("|", Host.texts(d.getWindow().getDecorView()));
    }

    @Test
    public void changePasswordKeepsItsRulesAndSendsTheNewOne() {
        host.login("100001", "staff1");
        app.cyrolor.com.Activity.Profile.ChangePassActivity screen = (app.cyrolor.com.Activity.Profile.ChangePassActivity) open(app.cyrolor.com.Activity.Profile.ChangePassActivity.class);
        screen.passwordInput.setText("abcdef12");
        screen.confPasswordInput.setText("abcdef12");
        Host.click(screen, "onSaveClicked");
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.txtErrorNotPattern)));
        screen.confPasswordInput.setText("Abcdef12");
        screen.passwordInput.setText("Abcdef12");
        Host.click(screen, "onSaveClicked");
        host.until(10000, () -> dialogText().contains("เปลี่ยนรหัสผ่านเรียบร้อยแล้ว"));
        assertEquals(stubs.backend.Store.md5("Abcdef12"), host.backend.store().user("100001").get("passwordMd5").getAsString());
    }

    @Test
    public void manualListOpensAFolderThenADocument() {
        app.cyrolor.com.Activity.Manual.ManualListActivity list = (app.cyrolor.com.Activity.Manual.ManualListActivity) open(app.cyrolor.com.Activity.Manual.ManualListActivity.class);
        list.getListRecycler().findViewHolderForAdapterPosition(0).itemView.performClick();
        host.until(300, () -> false);
        assertTrue(Host.texts(list).contains("ชื่อผู้ใช้และรหัสผ่าน"));
        list.getSubListRecycler().findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity manual = host.until(ManualActivity.class);
        String url = shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/docs.google.com/file/d/manual-login/preview"));
    }
}
