package app.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import app.baseui.BaseActivity;
import app.cyrolor.com.TestBackend;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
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

    /** Draws the lines in black on white with a Thai font and saves them as a JPEG, as a camera would. */
    private static Uri photo(String... lines) throws Exception {
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        g.setColor(Color.BLACK);
        g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/tlwg/Loma-Bold.ttf")).deriveFont(80f));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 160, 280 + 100 * i);
        File f = File.createTempFile("plate", ".jpg");
        f.deleteOnExit();
        ImageIO.write(img, "jpg", f);
        return Uri.fromFile(f);
    }

    /** Runs processImage as the car screens do and waits for its callback; returns the plate or "none". */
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
        TestBackend.idleUntil(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void readsThePlateAndProvinceOfADrawnPlate() throws Exception {
        assertEquals("กข 1234 / กรุงเทพมหานคร", recognize(photo("กข 1234", "กรุงเทพมหานคร")));
        TestBackend.idleUntil(() -> !PlateRecognizer.getInstance().results.isEmpty());
        assertEquals("กข 1234", PlateRecognizer.getInstance().results.get(0).plateNumber);
    }

    @Test
    public void aPhotoWithoutAPlateIsNotFound() throws Exception {
        assertEquals("none", recognize(photo()));
        assertTrue(PlateRecognizer.getInstance().results.isEmpty());
    }
}
