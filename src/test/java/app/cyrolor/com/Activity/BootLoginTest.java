/*
 * Drives the app through Robolectric from a launcher start against an in-process backend held by
 * Host, then checks screens, stored preferences and the backend's records. Most tests first seed
 * data or sign in through host and the backend store. They then call bootTo to pass the terms
 * screen and act on the resulting login or home screen by invoking its click handlers by name.
 * Waits go through host.until, which idles until a condition holds, so each wait is followed by an
 * assertion that does the failing. Dialog buttons are found by walking the latest dialog's view
 * tree with find.
 */
package app.cyrolor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cyrolor.com.Activity.Login.LoginActivity;
import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.Activity.TermCondDisclaimer.TermAndDisclaimerActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import app.cyrolor.com.UI.InputTextView;

/** The start from the launcher (boot chain, terms, login, home) against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class BootLoginTest {
    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own Host and
     * backend and starts from fresh app data, which is why every boot meets the terms screen.
     */
    private final Host host = new Host();

    /**
     * Stops the backend after each test so that one test's server does not outlive it.
     */
    @After
    public void stop() {
        host.backend.stop();
    }

    /** Starts from the launcher, accepts the terms, and runs until the screen is on top. */
    private Activity bootTo(Class<? extends Activity> screen) {
        // Accepting the terms is a fixed step of every boot here, because the app data is fresh in
        // each test.
        host.launch();
        Host.click(host.until(TermAndDisclaimerActivity.class), "onClickAccept");
        return host.until(screen);
    }

    /**
     * Casts to InputTextView, so it only works for inputs of that type; the masked phone field
     * later in the file is set directly instead.
     */
    private void type(Activity a, int input, String text) {
        ((InputTextView) a.findViewById(input)).setText(text);
    }

    private void logIn(Activity login, String user, String password) {
        // The username form is hidden until its frame is opened, and the inputs sit inside that
        // frame, so the wait for the frame to be shown must come before typing.
        Host.click(login, "onLoginByUsername");
        host.until(1500, () -> login.findViewById(R.id.frameLoginByUsername).isShown());
        type(login, R.id.inputUsername, user);
        type(login, R.id.inputPassword, password);
        Host.click(login, "onClickLoginByUsername");
    }

    @Test
    public void freshStartAcceptsTheTermsFetchesTheListsAndEndsOnLogin() {
        // After the boot ends on login, App.Data must hold the accepted-terms flag as 1, a push
        // token and a version list with no -1 entry, and the messaging and analytics singletons
        // must be set up.
        assertTrue(bootTo(LoginActivity.class) instanceof LoginActivity);
        SharedPreferences data = host.app.getSharedPreferences("App.Data", Context.MODE_PRIVATE);
        assertEquals(1, data.getInt("acceptTerms", 0));
        assertNotNull(data.getString("firebaseToken", null));
        assertFalse(data.getString("maVersionList", "").contains("-1"));
        assertTrue(com.google.firebase.messaging.FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertNotNull(analytics.AnalyticsHolder.firebaseAnalytics);
    }

    @Test
    public void loginByUsernameOpensHomeWithTheUsersName() {
        Activity login = bootTo(LoginActivity.class);
        logIn(login, "100001", "staff1");
        Activity home = host.until(MainActivity.class);
        // host.until only waits; the assertion after it is what fails if the name never appears
        // within five seconds.
        host.until(5000, () -> Host.shows(home, "สมศรี"));
        assertTrue(Host.shows(home, "สมศรี"));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        Activity login = bootTo(LoginActivity.class);
        logIn(login, "100001", "nope");
        // Waits for any toast, then checks its text and that the top screen is still the very same
        // login instance, not a new one.
        host.until(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", ShadowToast.getTextOfLatestToast());
        assertSame(login, host.top());
    }

    @Test
    public void passcodeThenOtpOpensHome() {
        Activity login = bootTo(LoginActivity.class);
        // The flow has three stages: open the passcode frame, submit the passcode, then wait for
        // the OTP frame, which shows the account's masked phone number.
        Host.click(login, "onLoginPasscode");
        host.until(1500, () -> login.findViewById(R.id.frameLoginPasscode).isShown());
        type(login, R.id.inputPassCode, "111111");
        Host.click(login, "onClickLoginByPassCode");
        host.until(5000, () -> login.findViewById(R.id.frameConfirmOTP).isShown());
        assertTrue(Host.shows(login, "081-xxx-xx11"));
        // The one-time code is read from the backend store for that phone number, so the test
        // needs no fixed code.
        type(login, R.id.inputOTP, host.backend.store().otpFor("0811111111"));
        Host.click(login, "onClickLoginByPhone");
        host.until(5000, () -> Host.shows(host.until(MainActivity.class), "สมชาย"));
        assertTrue(Host.shows(host.top(), "สมชาย"));
    }

    @Test
    public void aSignedInUserStartsOnHome() {
        // Signing in through host before the boot lets the start skip the login screen; the test
        // then checks that the push token kept locally matches the one on the backend's user
        // record.
        host.login("F0000001", "found001");
        Activity home = bootTo(MainActivity.class);
        host.until(5000, () -> Host.shows(home, "สมหมาย"));
        assertTrue(Host.shows(home, "สมหมาย"));
        assertEquals(host.app.getSharedPreferences("App.Data", Context.MODE_PRIVATE).getString("firebaseToken", null),
                host.backend.store().user("F0000001").get("firebaseToken").getAsString());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        host.login("100001", "staff1");
        Activity home = bootTo(MainActivity.class);
        host.until(5000, () -> Host.shows(home, "สมศรี"));
        ((MainActivity) home).onLogout(home.findViewById(R.id.txtName));
        // onLogout opens a confirmation dialog; the condition here is never true, so this only
        // idles up to 500 ms to let the dialog appear before its OK button is looked up.
        host.until(500, () -> false);
        View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok));
        ok.performClick();
        host.until(LoginActivity.class);
        // Returning to login is not enough; the backend must also have ended the session.
        assertFalse(host.backend.store().signedIn("100001"));
    }

    /**
     * Searches depth-first in child order and returns the first TextView, buttons included, whose
     * text matches exactly; contentEquals compares any CharSequence, styled text included. It
     * returns null when nothing matches, so callers that chain performClick get a
     * NullPointerException then.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void noNetworkAtStartShowsTheErrorAndGoesNoFurther() {
        // Clearing the active network through the Robolectric shadow before launch makes the
        // start-up connectivity check fail.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.launch();
        host.until(500, () -> false);
        assertTrue(Host.dialogText().contains("ไม่สามารถเชื่อมต่อยัง Internet ได้"));
        // A single tracked screen means the launcher never moved on to the next one.
        assertEquals(1, host.screens.size());
    }

    @Test
    public void aServerRequiringANewerBuildBlocksTheStart() {
        // The minimum version is written into the seeded status before launch so that the start-up
        // status call returns it.
        host.backend.store().seed.getAsJsonObject("status").addProperty("minVersion", "157");
        host.launch();
        host.until(5000, () -> Host.dialogText().contains("กรุณาดาวน์โหลด"));
        assertTrue(Host.dialogText().contains("กรุณาดาวน์โหลด"));
        assertEquals(1, host.screens.size());
    }

    @Test
    public void contactsListTheBranchesFetchedAtStartAndFilterThem() {
        // Booting to login first runs the start-up fetch that the contacts screen lists from; the
        // screen is then started directly rather than through a menu.
        bootTo(LoginActivity.class);
        Activity contacts = host.start(new android.content.Intent(host.app, app.cyrolor.com.Activity.Contact.ContactActivity.class));
        host.until(3000, () -> Host.shows(contacts, "สาขาเชียงใหม่"));
        assertTrue(Host.shows(contacts, "สาขากรุงเทพ"));
        ((android.widget.EditText) contacts.findViewById(R.id.filterInput)).setText("เชียงใหม่");
        // Typing into the filter narrows the list; the wait is for the other branch to drop out,
        // and then both sides are checked.
        host.until(1000, () -> !Host.shows(contacts, "สาขากรุงเทพ"));
        assertFalse(Host.shows(contacts, "สาขากรุงเทพ"));
        assertTrue(Host.shows(contacts, "สาขาเชียงใหม่"));
    }

    /**
     * Checks only the view's own visibility, not its parents', unlike isShown; a missing id counts
     * as not visible.
     */
    private static boolean visible(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void policeHomeShowsThePoliceMenus() {
        host.login("P1234567", "police01");
        Activity home = bootTo(MainActivity.class);
        // The role menus appear only after the profile loads, hence the longer wait before
        // checking which menus the police role shows and hides.
        host.until(8000, () -> visible(home, R.id.iconPoliceImageView));
        assertTrue(visible(home, R.id.sideMenuPintoClaim));
        assertFalse(visible(home, R.id.iconFoundImageView));
    }

    @Test
    public void hospitalHomeShowsTheHospitalMenus() {
        host.login("H0001", "hosp1");
        Activity home = bootTo(MainActivity.class);
        host.until(8000, () -> visible(home, R.id.menuHospital));
        assertTrue(visible(home, R.id.menuRefer));
        assertFalse(visible(home, R.id.menuReport));
    }

    @Test
    public void homeMenuOpensTheContacts() {
        host.login("100001", "staff1");
        MainActivity home = (MainActivity) bootTo(MainActivity.class);
        host.until(5000, () -> Host.shows(home, "สมศรี"));
        home.onMenuContact(home.findViewById(R.id.txtName));
        assertTrue(host.until(app.cyrolor.com.Activity.Contact.ContactActivity.class) instanceof app.cyrolor.com.Activity.Contact.ContactActivity);
    }

    @Test
    public void registerChoiceOpensThePoliceSignUpPage() {
        Activity login = bootTo(LoginActivity.class);
        // The first call opens the register choice, and the idle lets it show; the second passes
        // the police choice, which hands a view intent for the sign-up page to the system instead
        // of opening an app screen.
        Host.click(login, "onClickRegister");
        host.until(300, () -> false);
        Host.click(login, "onClickRegister", "police");
        // getNextStartedActivity takes the intent from the shadow application's queue of started
        // intents.
        android.content.Intent web = shadowOf(host.app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://portal.example/pintaou", web.getDataString());
    }

    @Test
    public void aProfileWithoutBranchIsLoggedOut() {
        // Removing the branch from the user record before sign-in makes the home screen raise a
        // dialog about it, whose OK ends the session.
        host.backend.store().user("100001").remove("branchId");
        host.login("100001", "staff1");
        Activity home = bootTo(MainActivity.class);
        host.until(8000, () -> Host.dialogText().contains("ไม่พบสาขา"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok)).performClick();
        host.until(LoginActivity.class);
        assertFalse(host.backend.store().signedIn("100001"));
    }

    @Test
    public void policeOfficerRequestsAMoveToAnotherStation() {
        host.login("P1234567", "police01");
        Activity home = bootTo(MainActivity.class);
        host.until(8000, () -> visible(home, R.id.iconPoliceImageView));
        Activity move = host.start(new android.content.Intent(host.app, app.cyrolor.com.Activity.Profile.ChangeOrgActivity.class));
        ((app.cyrolor.com.UI.InputDropListView) move.findViewById(R.id.provinceNewDropList)).selectIndex(0);
        // The first province is chosen before the station list is read; the station's selected
        // value is then the id that both the request record and the user record must carry.
        app.cyrolor.com.UI.InputDropListView station = move.findViewById(R.id.policeStationNewDropList);
        station.selectIndex(0);
        Host.click(move, "onSave");
        host.until(8000, () -> !host.backend.store().table("changeOrg").isEmpty());
        assertEquals(station.getSelectedValue(), host.backend.store().table("changeOrg").values().iterator().next().get("newOrgId").getAsString());
        assertEquals(station.getSelectedValue(), host.backend.store().user("P1234567").get("policeStationId").getAsString());
    }

    @Test
    public void highwayPoliceConfirmAMoveToAnotherServicePoint() {
        host.login("P7654321", "highway1");
        Activity home = bootTo(MainActivity.class);
        host.until(8000, () -> visible(home, R.id.iconHWPoliceImageView));
        Activity move = host.start(new android.content.Intent(host.app, app.cyrolor.com.Activity.Profile.ChangeOrgActivity.class));
        ((app.cyrolor.com.UI.InputDropListView) move.findViewById(R.id.policeStationHWNewDropList)).selectValue("HW002");
        // Saving for highway police asks for confirmation first, then shows the done message once
        // the backend has updated the user.
        Host.click(move, "onSave");
        host.until(1000, () -> Host.dialogText().contains("ย้ายจุดหน่วยบริการ"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ใช่").performClick();
        host.until(8000, () -> Host.dialogText().contains(move.getString(R.string.txt_done)));
        assertEquals("HW002", host.backend.store().user("P7654321").get("hwPoliceStationId").getAsString());
    }

    /**
     * Camera, location and storage permissions, granted through the shadow application before the
     * boot in tests whose home screen needs them.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void pause(Activity a) {
        // Finds this activity's controller among host.screens and pauses it; get() throws if the
        // activity is not tracked.
        host.screens.stream().filter(c -> c.get() == a).findFirst().get().pause();
    }

    @Test
    public void inAppRegistrationSendsTheFormOnceTheDisclaimerIsAccepted() {
        Activity login = bootTo(LoginActivity.class);
        Host.click(login, "onClickRegister");
        host.until(300, () -> false);
        Host.click(login, "onClickRegister", "form");
        Activity form = host.until(app.cyrolor.com.Activity.Register.RegisterActivity.class);
        // An empty form must be refused: after a short idle the form is still on top and shows the
        // please-enter prompt.
        Host.click(form, "onClickRegister");
        host.until(300, () -> false);
        assertSame(form, host.top());
        assertTrue(Host.shows(form, form.getString(R.string.txt_pleaseEnter)));
        // The radio tagged 3 picks the organisation type that the saved record reports as
        // orgTypeId 3.
        form.findViewById(R.id.radioGroup).findViewWithTag("3").performClick();
        for (int id : new int[] {R.id.inputBranch, R.id.inputFoundation, R.id.inputTitle}) ((app.cyrolor.com.UI.InputDropListView) form.findViewById(id)).selectIndex(0);
        type(form, R.id.inputName, "สมปอง");
        type(form, R.id.inputSurname, "ใจดี");
        ((app.cyrolor.com.UI.InputMaskedTextView) form.findViewById(R.id.inputPhone)).setText("0891234567");
        type(form, R.id.inputEmail, "sompong@example.com");
        Host.click(form, "onClickRegister");
        Activity disclaimer = host.until(TermAndDisclaimerActivity.class);
        // Pausing the form before accepting gives it the pause it would get once the disclaimer
        // covers it, before the accept sends the form.
        pause(form);
        Host.click(disclaimer, "onClickAccept");
        host.until(8000, () -> !host.backend.store().table("register").isEmpty());
        com.google.gson.JsonObject r = host.backend.store().table("register").values().iterator().next();
        // The first entry of each drop list was chosen, so the record carries the first
        // foundation's id.
        assertEquals("FO001", r.get("foundationOperationId").getAsString());
        assertEquals("0891234567", r.get("phoneNumber").getAsString());
        assertEquals(3, r.get("orgTypeId").getAsInt());
    }

    @Test
    public void newCommandsShowOnTheBadgeUntilTheListIsOpened() {
        // One command is seeded in the backend before sign-in so that the home screen counts it as
        // new.
        host.backend.store().table("command").put("CMD1", com.google.gson.JsonParser.parseString("{\"cmdNo\":\"CMD1\",\"cmdType\":\"1\",\"cmdStep\":\"200\","
                + "\"branchId\":\"1000\",\"createBy\":\"100002\",\"lastUpdate\":\"2026-01-02 10:00:00\"}").getAsJsonObject());
        shadowOf(host.app).grantPermissions(PERMISSIONS);
        host.login("100001", "staff1");
        MainActivity home = (MainActivity) bootTo(MainActivity.class);
        com.nex3z.notificationbadge.NotificationBadge badge = home.findViewById(R.id.badge);
        host.until(8000, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getTextView().getText().toString());
        // Opening the command list must hide the badge and store the command's last-update time as
        // viewDate, in milliseconds, read in the default time zone.
        home.onMenuCommand(badge);
        assertTrue(host.until(app.cyrolor.com.Activity.Command.CMDListActivity.class) instanceof app.cyrolor.com.Activity.Command.CMDListActivity);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(java.sql.Timestamp.valueOf("2026-01-02 10:00:00").getTime(), host.app.getSharedPreferences("App.Data", Context.MODE_PRIVATE).getLong("viewDate", 0));
    }

    @Test
    public void aUnitWithoutABaseLocationSetsItThroughTheMapPicker() {
        // Removing both base coordinates makes the home screen ask for them with a dialog whose OK
        // opens the map picker.
        host.backend.store().user("F0000001").remove("baseLatitude");
        host.backend.store().user("F0000001").remove("baseLongitude");
        shadowOf(host.app).grantPermissions(PERMISSIONS);
        host.login("F0000001", "found001");
        Activity home = bootTo(MainActivity.class);
        host.until(8000, () -> Host.dialogText().contains("ไม่มีข้อมูลพิกัดของหน่วยงาน"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok)).performClick();
        app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity picker = (app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity)
                host.until(app.cyrolor.com.Activity.GoogleMap.GoogleMapPickerActivity.class);
        // The map itself is bypassed: a result address with coordinates is set on the picker and
        // returned as if chosen, and the backend user must then hold that latitude.
        picker.selectedAddress = new app.geo.SyneRaAddress.AddressResult();
        picker.selectedAddress.latitude = 13.75;
        picker.selectedAddress.longitude = 100.52;
        picker.returnSelectedAddress();
        host.until(8000, () -> host.backend.store().user("F0000001").has("baseLatitude"));
        assertEquals(13.75, host.backend.store().user("F0000001").get("baseLatitude").getAsDouble(), 1e-9);
        host.until(2000, () -> Host.dialogText().contains("เพิ่มข้อมูลพิกัดของหน่วยงานท่านแล้ว"));
        assertTrue(Host.dialogText().contains("เพิ่มข้อมูลพิกัดของหน่วยงานท่านแล้ว"));
    }

    @Test
    public void theSpecialToolMovesTheAdminToAFoundationOfAnotherBranch() {
        host.login("A123456789", "admin123");
        MainActivity home = (MainActivity) bootTo(MainActivity.class);
        // The special-tools entry shows only after the profile loads; its handler is then called
        // directly with that view.
        host.until(8000, () -> visible(home, R.id.specialToolsView));
        home.onSpecialToolClick(home.findViewById(R.id.specialToolsView));
        Activity fix = host.until(app.cyrolor.com.Activity.Special.FixBranchAndOrgActivity.class);
        ((app.cyrolor.com.UI.InputDropListView) fix.findViewById(R.id.inputBranch)).selectIndex(1);
        ((app.cyrolor.com.UI.InputDropListView) fix.findViewById(R.id.inputOrg)).selectIndex(0);
        // The second branch and the first organisation in it are chosen; the tool screen finishing
        // marks the save as done, after which the admin's record holds the new org and branch ids.
        Host.click(fix, "onSave");
        host.until(8000, fix::isFinishing);
        assertEquals("FO002", host.backend.store().user("A123456789").get("orgId").getAsString());
        assertEquals("1200", host.backend.store().user("A123456789").get("branchId").getAsString());
    }

    @Test
    public void aBannerTapOpensItsContentLink() {
        // A banner with a content link is added to the seeded banners before sign-in so that the
        // home slider loads it.
        host.backend.store().seed.getAsJsonArray("banners").add(com.google.gson.JsonParser.parseString(
                "{\"bannerId\":\"B1\",\"type\":\"1\",\"contentUrl\":\"https://example.org/news\"}"));
        host.login("100001", "staff1");
        MainActivity home = (MainActivity) bootTo(MainActivity.class);
        // The slider's first child is taken as its RecyclerView; the wait is for position 0 to be
        // bound before its item is clicked.
        androidx.recyclerview.widget.RecyclerView slides = (androidx.recyclerview.widget.RecyclerView) home.bannerSlider.getChildAt(0);
        host.until(8000, () -> slides.findViewHolderForAdapterPosition(0) != null);
        slides.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent web = shadowOf(host.app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/news", web.getDataString());
    }
}
