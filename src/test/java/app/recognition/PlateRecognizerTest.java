package app.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import app.baseui.BaseActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.TestBackend;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.Backend;

/** A photo of a plate goes to the recognizer (the local backend's tesseract) and comes back as plate and province. */
@RunWith(RobolectricTestRunner.class)
public class PlateRecognizerTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = TestBackend.start();
        PlateRecognizer.getInstance().results.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs processImage as the car screens do and waits for its callback, which must not come at once; returns the plate or "none". */
    private static String recognize(Uri uri) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtomicReference<String> out = new AtomicReference<>();
        PlateRecognizer.getInstance().processImage(activity, uri, false, new PlateRecognizer.RecognitionCallback() {
            @Override
            public void onResult(PlateRecognizer.PlateResult result) {
                out.set(result.plateNumber + " / " + result.province);
            }

            @Override
            public void onError() {
                out.set("none");
            }
        });
        // the reply is awaited off the main thread, so the screen keeps running meanwhile
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, out.get());
        TestBackend.idleUntil(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void readsThePlateAndProvinceOfADrawnPlate() throws Exception {
        assertEquals("กข 1234 / กรุงเทพมหานคร", recognize(Uri.fromFile(Host.photo("กข 1234", "กรุงเทพมหานคร"))));
        TestBackend.idleUntil(() -> !PlateRecognizer.getInstance().results.isEmpty());
        assertEquals("กข 1234", PlateRecognizer.getInstance().results.get(0).plateNumber);
    }

    @Test
    public void aPhotoWithoutAPlateIsNotFound() throws Exception {
        assertEquals("none", recognize(Uri.fromFile(Host.photo())));
        assertTrue(PlateRecognizer.getInstance().results.isEmpty());
    }
}
