/*
 * Checks that Robolectric creates the manifest's Application class, that its companion holds that
 * same instance, and that the app's compiled string resources resolve through it.
 */
package app.cyrolor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Application named in the manifest is created and reads the app's own compiled resources. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    @Test
    public void applicationStartsAndReadsItsResources() {
        theApplication app = ApplicationProvider.getApplicationContext();
        assertSame(app, theApplication.Companion.getInstance());
        assertEquals("Accident", app.getString(R.string.app_name));
    }
}
