package app.cyrolor.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
    private final Host host = new Host();

    @After
    public void stop() {
        host.backend.stop();
    }

    /** Starts from the launcher, accepts the terms, and runs until the screen is on top. */
    private Activity bootTo(Class<? extends Activity> screen) {
        host.launch();
        Host.click(host.until(TermAndDisclaimerActivity.class), "onClickAccept");
        return host.until(screen);
    }

    private void type(Activity a, int input, String text) {
        ((InputTextView) a.findViewById(input)).setText(text);
    }

    private void logIn(Activity login, String user, String password) {
        Host.click(login, "onLoginByUsername");
        host.until(1500, () -> login.findViewById(R.id.frameLoginByUsername).isShown());
        type(login, R.id.inputUsername, user);
        type(login, R.id.inputPassword, password);
        Host.click(login, "onClickLoginByUsername");
    }

    private boolean shows(Activity a, String text) {
        return Host.texts(a).stream().anyMatch(t -> t.contains(text));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : String.join("|", Host.texts(d.getWindow().getDecorView()));
    }

    @Test
    public void freshStartAcceptsTheTermsFetchesTheListsAndEndsOnLogin() {
        assertTrue(bootTo(LoginActivity.class) instanceof LoginActivity);
        SharedPreferences data = host.app.getSharedPreferences("App.Data", 0);
        assertEquals(1, data.getInt("acceptTerms", 0));
        assertNotNull(data.getString("firebaseToken", null));
        assertFalse(data.getString("maVersionList", "").contains("-1"));
    }

    @Test
    public void loginByUsernameOpensHomeWithTheUsersName() {
        Activity login = bootTo(LoginActivity.class);
        logIn(login, "100001", "staff1");
        Activity home = host.until(MainActivity.class);
        host.until(5000, () -> shows(home, "สมศรี"));
        assertTrue(shows(home, "สมศรี"));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        Activity login = bootTo(LoginActivity.class);
        logIn(login, "100001", "nope");
        host.until(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", ShadowToast.getTextOfLatestToast());
        assertSame(login, host.top());
    }

    @Test
    public void passcodeThenOtpOpensHome() {
        Activity login = bootTo(LoginActivity.class);
        Host.click(login, "onLoginPasscode");
        host.until(1500, () -> login.findViewById(R.id.frameLoginPasscode).isShown());
        type(login, R.id.inputPassCode, "111111");
        Host.click(login, "onClickLoginByPassCode");
        host.until(5000, () -> login.findViewById(R.id.frameConfirmOTP).isShown());
        assertTrue(shows(login, "081-xxx-xx11"));
        type(login, R.id.inputOTP, host.backend.store().otpFor("0811111111"));
        Host.click(login, "onClickLoginByPhone");
        host.until(5000, () -> shows(host.until(MainActivity.class), "สมชาย"));
        assertTrue(shows(host.top(), "สมชาย"));
    }

    @Test
    public void aSignedInUserStartsOnHome() {
        host.login("F0000001", "found001");
        Activity home = bootTo(MainActivity.class);
        host.until(5000, () -> shows(home, "สมหมาย"));
        assertTrue(shows(home, "สมหมาย"));
    }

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
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.launch();
        host.until(500, () -> false);
        assertTrue(dialogText().contains("ไม่สามารถเชื่อมต่อยัง Internet ได้"));
        assertEquals(1, host.screens.size());
    }

    @Test
    public void aServerRequiringANewerBuildBlocksTheStart() {
        host.backend.store().seed.getAsJsonObject("status").addProperty("minVersion", "157");
        host.launch();
        host.until(5000, () -> dialogText().contains("กรุณาดาวน์โหลด"));
        assertTrue(dialogText().contains("กรุณาดาวน์โหลด"));
        assertEquals(1, host.screens.size());
    }

    @Test
    public void contactsListTheBranchesFetchedAtStartAndFilterThem() {
        bootTo(LoginActivity.class);
        Activity contacts = host.start(new android.content.Intent(host.app, app.cyrolor.com.Activity.Contact.ContactActivity.class));
        host.until(3000, () -> shows(contacts, "สาขาเชียงใหม่"));
        assertTrue(shows(contacts, "สาขากรุงเทพ"));
        ((android.widget.EditText) contacts.findViewById(R.id.filterInput)).setText("เชียงใหม่");
        host.until(1000, () -> !shows(contacts, "สาขากรุงเทพ"));
        assertFalse(shows(contacts, "สาขากรุงเทพ"));
        assertTrue(shows(contacts, "สาขาเชียงใหม่"));
    }

    private static boolean visible(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void policeHomeShowsThePoliceMenus() {
        host.login("P1234567", "police01");
        Activity home = bootTo(MainActivity.class);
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
        host.until(5000, () -> shows(home, "สมศรี"));
        home.onMenuContact(home.findViewById(R.id.txtName));
        assertTrue(host.until(app.cyrolor.com.Activity.Contact.ContactActivity.class) instanceof app.cyrolor.com.Activity.Contact.ContactActivity);
    }

    @Test
    public void registerChoiceOpensThePoliceSignUpPage() {
        Activity login = bootTo(LoginActivity.class);
        Host.click(login, "onClickRegister");
        host.until(300, () -> false);
        Host.click(login, "onClickRegister", "police");
        android.content.Intent web = shadowOf(host.app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://portal.example/pintaou", web.getDataString());
    }

    @Test
    public void aProfileWithoutBranchIsLoggedOut() {
        host.backend.store().user("100001").remove("branchId");
        host.login("100001", "staff1");
        Activity home = bootTo(MainActivity.class);
        host.until(8000, () -> dialogText().contains("ไม่พบสาขา"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok)).performClick();
        host.until(LoginActivity.class);
        assertFalse(host.backend.store().signedIn("100001"));
    }

}
