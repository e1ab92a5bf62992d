/*
 * Follows the app from its launcher screen, printing each screen's class and visible texts. It
 * accepts the terms and, when the login property is set, fills and sends the username login form
 * once. It stops when no new screen comes to the top within 20 s.
 */
package app.cyrolor.com;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cyrolor.com.UI.InputTextView;

/**
 * The start (not a test): starts the local backend, runs the app from its launcher activity and
 * prints each screen it reaches. With -Dlogin=USERNAME:PASSWORD it logs in on the Login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Host host = new Host();
        System.out.println("backend: " + host.backend.url());
        String login = System.getProperty("login");
        Activity shown = host.launch();
        print(shown);
        while (true) {
            Activity was = shown;
            // A top screen unchanged after 20 s ends the walk.
            shown = host.until(20000, () -> host.top() != was);
            if (shown == was) break;
            print(shown);
            if (shown.getClass().getSimpleName().equals("TermAndDisclaimerActivity")) Host.click(shown, "onClickAccept");
            if (login != null && shown.getClass().getSimpleName().equals("LoginActivity")) {
                // A limit of 2 keeps any colon in the password.
                String[] user = login.split(":", 2);
                // Cleared so only the first Login screen is filled.
                login = null;
                Host.click(shown, "onLoginByUsername");
                // The condition is never true, so this just runs the looper for one second while
                // the username form appears.
                host.until(1000, () -> false);
                ((InputTextView) shown.findViewById(R.id.inputUsername)).setText(user[0]);
                ((InputTextView) shown.findViewById(R.id.inputPassword)).setText(user[1]);
                Host.click(shown, "onClickLoginByUsername");
            }
        }
        System.out.println("ended on: " + shown.getClass().getName() + " " + Host.texts(shown));
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName() + " " + Host.texts(screen));
    }
}
