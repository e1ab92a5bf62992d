/*
 * Makes real service calls against a local backend, which is started before each test and stopped
 * after it, and checks what reaches each callback. Every call is asynchronous, so each test puts
 * the reply into an AtomicReference and waits with TestBackend.idleUntil until it is set. The
 * shared login helper fills the username and the MD5-hashed password and returns the parsed
 * response. The first two tests read that response for success or for the backend's error, and the
 * third uses the bare RvpAPIService to reach a path the backend does not serve.
 */
package app.cyrolor.com.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import app.cyrolor.com.TestBackend;
import app.cyrolor.com.services.base.RvpAPICallback;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.services.base.RvpAPIService;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.Backend;
import stubs.backend.Store;

/** Calls through RvpAPIService reach the local backend; replies, errors and failures come back to the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = TestBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in as in LoginActivity (MD5 password for a "P" user) and returns the parsed reply. */
    private static RvpLG01LoginByUsername.Response login(String username, String password) {
        // The reference carries the reply out of the callback and also serves as the wait
        // condition, since idleUntil polls until it is non-null.
        AtomicReference<RvpLG01LoginByUsername.Response> reply = new AtomicReference<>();
        RvpLG01LoginByUsername service = new RvpLG01LoginByUsername();
        service.getRequest().getData().setUsername(username);
        service.getRequest().getData().setPassword(Store.md5(password));
        service.call(new RvpLG01LoginByUsername.Callback() {
            @Override
            public void onResponse(RvpLG01LoginByUsername.Response response, RvpAPIResult result) {
                reply.set(response);
            }

            @Override
            public void onFailure(Throwable tr, RvpAPIResult response) {
                // A failure throws instead of setting the reference; the message uses the
                // backend's error text when a result exists and the exception otherwise.
                throw new AssertionError("login call failed: " + (response == null ? tr : response.getErrorMessage()));
            }
        });
        TestBackend.idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void loginStoresTheTokenThatLaterCallsCarry() {
        RvpLG01LoginByUsername.Response response = login("P1234567", "police01");
        assertTrue(response.getMessage(), response.isSuccess());
        Context app = ApplicationProvider.getApplicationContext();
        // A successful login must have saved the token in the "App.Data" preferences under
        // "App.Token", and the saved value must equal the token in the reply.
        String token = app.getSharedPreferences("App.Data", Context.MODE_PRIVATE).getString("App.Token", null);
        assertNotNull(token);
        assertEquals(response.token, token);

        // The profile call is given no credentials of its own, so its success and a userId equal
        // to the login name show that the stored token went with it.
        AtomicReference<RvpPF01GetProfile.Response> profile = new AtomicReference<>();
        new RvpPF01GetProfile().call(new RvpPF01GetProfile.Callback() {
            @Override
            public void onResponse(RvpPF01GetProfile.Response response, RvpAPIResult result) {
                profile.set(response);
            }

            @Override
            public void onFailure(Throwable tr, RvpAPIResult response) {
                throw new AssertionError("profile call failed");
            }
        });
        TestBackend.idleUntil(() -> profile.get() != null);
        assertTrue(profile.get().getMessage(), profile.get().isSuccess());
        assertEquals("P1234567", profile.get().getData().get("userId"));
    }

    @Test
    public void wrongPasswordComesBackAsTheBackendsErrorCodeAndMessage() {
        // A wrong password still arrives through onResponse, with the backend's code and message
        // in the Response; if it came through onFailure, login would throw instead.
        RvpLG01LoginByUsername.Response response = login("P1234567", "wrong-password");
        assertEquals("E403", response.getCode());
        assertEquals("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", response.getMessage());
    }

    @Test
    public void httpFailureReachesOnFailure() {
        AtomicReference<RvpAPIResult> failed = new AtomicReference<>();
        // The backend does not serve this path, so the call must end in onFailure with 404 as the
        // HTTP code of the result.
        new RvpAPIService("no-such/path.service").call("{}", new RvpAPICallback() {
            @Override
            public void onResponse(RvpAPIResult response) {
                throw new AssertionError("a 404 must not reach onResponse");
            }

            @Override
            public void onFailure(Throwable tr, RvpAPIResult response) {
                failed.set(response);
            }
        });
        TestBackend.idleUntil(() -> failed.get() != null);
        assertEquals(404, failed.get().getHttpcode());
    }
}
