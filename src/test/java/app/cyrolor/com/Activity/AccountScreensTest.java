/*
 * Robolectric tests that launch account screens against a local backend held by a Host, then check
 * what the screens show and what the backend stored. JUnit builds a new instance, and so a new
 * Host, for every test, and the backend is stopped after each one. Screens are either reached by
 * clicks from Home or started directly with their intent extras. Waits go through host.until, and
 * results are read from view fields, toasts, dialogs, WorkManager and the backend store.
 */
package app.cyrolor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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
import app.cyrolor.com.UI.TitleView;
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
        // Starts the screen with a bare intent that carries no extras.
        return host.start(new Intent(host.app, screen));
    }

    /** Home after a fresh launch of a signed-in staff user, once the profile (PF01) has filled it. */
    private Activity home() {
        // Permissions are granted before launch, so Home's camera, location and storage needs are
        // already met.
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = host.home("100001", "staff1");
        // Home counts as ready only once the user's first name is shown, within 5000 ms.
        host.until(5000, () -> Host.shows(home, "สมศรี"));
        return home;
    }

    @Test
    public void homesTitleIconsShowAndTheRightOneOpensTheInboxWithTheUsersMessages() {
        TitleView title = home().findViewById(R.id.frameTitle);
        assertTrue(title.titleLeftIcon.isShown() && title.titleLeftIcon.getDrawable() != null);
        assertTrue(title.titleRightIcon.isShown() && title.titleRightIcon.getDrawable() != null);
        assertTrue(title.notifyAlert.isShown() && title.notifyAlert.getDrawable() != null); // a message not seen yet
        title.titleRightIcon.performClick();
        // Clicking the right icon must open the inbox.
        InboxActivity inbox = (InboxActivity) host.until(InboxActivity.class);
        host.until(10000, () -> !inbox.notifications.isEmpty());
        host.until(200, () -> false);
        assertTrue(Host.texts(inbox).contains("ยินดีต้อนรับสู่ระบบ"));
        // The default -1 would mean nothing was stored. Reading 1 shows that the inbox saved an
        // inboxId under RvpConfigMain once it had loaded.
        assertEquals(1, host.app.getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE).getInt("inboxId", -1));
    }

    @Test
    public void loginHistoryShowsEachLogin() {
        // Two logins create two history entries for the same user.
        host.login("100001", "staff1");
        host.login("100001", "staff1");
        ProfileHistoryActivity history = (ProfileHistoryActivity) open(ProfileHistoryActivity.class);
        host.until(10000, () -> history.histories.size() == 2);
        host.until(200, () -> false);
        // One line per entry starts with the fixed prefix, so exactly two such lines must appear.
        assertEquals(2, Host.texts(history).stream().filter(t -> t.startsWith("วันที่ ")).count());
    }

    @Test
    public void manualOpensTheDocumentPreview() {
        Activity manual = host.start(new Intent(host.app, ManualActivity.class).putExtra("docsId", "doc42").putExtra("title", "คู่มือ"));
        String url = shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must start with the backend's address, followed by a preview path built from the
        // doc42 docsId.
        assertTrue(url, url.startsWith(host.backend.url() + "/docs.google.com/file/d/doc42/preview"));
    }

    @Test
    public void pdfViewerShowsTheCategoryPdfAtTheTappedThumbnailsPage() throws Exception {
        java.io.File pdf = app.geo.AppHelper.getCategoryPdfFile(host.app, "2");
        // The file holds three page markers, matching the three thumbnails the assertion below
        // expects.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 /Type /Pages /Type /Page /Type /Page /Type /Page".getBytes());
        PdfViewerActivity viewer = (PdfViewerActivity) host.start(new Intent(host.app, PdfViewerActivity.class)
                .putExtra("mediaData", "{\"categoryIndex\":\"2\",\"imageCount\":3}"));
        host.until(300, () -> false);
        assertEquals(3, viewer.recyclerView.getAdapter().getItemCount());
        viewer.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the third thumbnail, at position 2, selects index 2 in the viewer's adapter.
        assertEquals(2, viewer.getAdapter().getSelectedIndex());
    }

    @Test
    public void pushMessageShowsItsTitleAndBodyAndQueuesTheDataJob() throws Exception {
        theFirebaseMessagingService service = org.robolectric.Robolectric.setupService(theFirebaseMessagingService.class);
        // A message with a notification title and body plus a cmdNo data entry.
        service.onMessageReceived(new RemoteMessage("แจ้งเตือน", "มีงานใหม่", java.util.Map.of("cmdNo", "C1")));
        host.until(300, () -> false);
        // The toast joins the title and body with a newline.
        assertEquals("แจ้งเตือน\nมีงานใหม่", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The query covers every WorkInfo state, so the job is counted even if it has already
        // finished.
        assertEquals(1, WorkManager.getInstance(host.app).getWorkInfos(
                WorkQuery.Builder.fromStates(java.util.Arrays.asList(WorkInfo.State.values())).build()).get().size());
        // a message with only a data payload queues its job too
        service.onMessageReceived(new RemoteMessage(null, null, java.util.Map.of("cmdNo", "C2")));
        host.until(300, () -> false);
        assertEquals(2, WorkManager.getInstance(host.app).getWorkInfos(
                WorkQuery.Builder.fromStates(java.util.Arrays.asList(WorkInfo.State.values())).build()).get().size());
    }

    @Test
    public void changePasswordKeepsItsRulesAndSendsTheNewOne() {
        host.login("100001", "staff1");
        app.cyrolor.com.Activity.Profile.ChangePassActivity screen = (app.cyrolor.com.Activity.Profile.ChangePassActivity) open(app.cyrolor.com.Activity.Profile.ChangePassActivity.class);
        // Both fields match, so only the pattern check can reject this all-lowercase value.
        screen.passwordInput.setText("abcdef12");
        screen.confPasswordInput.setText("abcdef12");
        Host.click(screen, "onSaveClicked");
        assertTrue(Host.dialogText(), Host.dialogText().contains(screen.getString(R.string.txtErrorNotPattern)));
        // The same text with a capital first letter passes the rules and is sent.
        screen.confPasswordInput.setText("Abcdef12");
        screen.passwordInput.setText("Abcdef12");
        Host.click(screen, "onSaveClicked");
        host.until(10000, () -> Host.dialogText().contains("เปลี่ยนรหัสผ่านเรียบร้อยแล้ว"));
        // The backend keeps the MD5 of the new password, compared here through the store's own md5
        // helper.
        assertEquals(stubs.backend.Store.md5("Abcdef12"), host.backend.store().user("100001").get("passwordMd5").getAsString());
    }

    @Test
    public void profileFromHomeShowsTheUserWithTheAvatarAndTheNameReadOnlyAndSavesANewEmail() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // A 4x4 PNG stored as the user's avatar lets the profile image load as a BitmapDrawable.
        host.backend.store().images.put("avatar-100001", png.toByteArray());
        home().findViewById(R.id.btnEditProfile).performClick();
        app.cyrolor.com.Activity.Profile.ProfileActivity profile = (app.cyrolor.com.Activity.Profile.ProfileActivity) host.until(app.cyrolor.com.Activity.Profile.ProfileActivity.class);
        // The profile is ready only when both the full name text and the decoded avatar are shown.
        host.until(10000, () -> profile.nameTextView.getText().toString().contains("สมศรี สาขากลาง")
                && profile.profileImageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertTrue(profile.profileImageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // the name is shown but only the email, phone and base location are sent, so it is read-only
        assertEquals("สมศรี", profile.nameInput.getText());
        // Both the first-name and last-name editors must be disabled.
        assertFalse(profile.nameInput.editText.isEnabled() || profile.surNameInput.editText.isEnabled());
        profile.emailInput.setText("somsri@example.com");
        Host.click(profile, "onSave");
        // The test waits until the stored user carries the new email before asserting it.
        host.until(10000, () -> host.backend.store().user("100001").has("email")
                && "somsri@example.com".equals(host.backend.store().user("100001").get("email").getAsString()));
        assertEquals("somsri@example.com", host.backend.store().user("100001").get("email").getAsString());
    }

    @Test
    public void aNewPhoneNumberIsSavedOnceConfirmed() {
        host.login("100001", "staff1");
        app.cyrolor.com.Activity.Profile.ProfileActivity profile = (app.cyrolor.com.Activity.Profile.ProfileActivity) open(app.cyrolor.com.Activity.Profile.ProfileActivity.class);
        // Editing starts only after the stored phone number has been shown in the field.
        host.until(10000, () -> "0855555555".equals(profile.phoneNumberInput.getText()));
        profile.phoneNumberInput.setText("0812345678");
        Host.click(profile, "onSave");
        // Saving a changed phone number first shows a confirmation dialog.
        assertTrue(Host.dialogText(), Host.dialogText().contains("คุณต้องการเปลี่ยนเบอร์โทรติดต่อใช่หรือไม่"));
        // The view tagged 1 in the latest dialog is clicked to confirm, and only then does the new
        // number reach the store.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        host.until(10000, () -> "0812345678".equals(host.backend.store().user("100001").get("phoneNumber").getAsString()));
        assertEquals("0812345678", host.backend.store().user("100001").get("phoneNumber").getAsString());
    }

    @Test
    public void manualListOpensAFolderThenADocument() {
        app.cyrolor.com.Activity.Manual.ManualListActivity list = (app.cyrolor.com.Activity.Manual.ManualListActivity) open(app.cyrolor.com.Activity.Manual.ManualListActivity.class);
        // The first row opens a folder whose entries fill the second list.
        list.getListRecycler().findViewHolderForAdapterPosition(0).itemView.performClick();
        host.until(300, () -> false);
        assertTrue(Host.texts(list).contains("ชื่อผู้ใช้และรหัสผ่าน"));
        list.getSubListRecycler().findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity manual = host.until(ManualActivity.class);
        String url = shadowOf((WebView) manual.findViewById(R.id.webview)).getLastLoadedUrl();
        // The opened manual's URL must hold the preview path of that entry's file.
        assertTrue(url, url.contains("/docs.google.com/file/d/manual-login/preview"));
    }
}
