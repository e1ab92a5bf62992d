package app.cyrolor.com.Activity.Pinto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.cyrolor.com.Activity.Pinto.Claim.PintoSummaryActivity;
import app.cyrolor.com.Host;
import app.cyrolor.com.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partner claim screens against the local backend, as the seeded investigator P1234567. */
@RunWith(RobolectricTestRunner.class)
public class PintoClaimsTest {
    private Host host;

    @Before
    public void signIn() {
        host = new Host();
        // what the boot chain keeps from the app info (OA02) of the signed-in user
        host.app.getSharedPreferences("Mee.Information", Context.MODE_PRIVATE).edit()
                .putString("AppInfo", "{\"userInfo\":{\"userId\":\"P1234567\"}}").commit();
    }

    @After
    public void stop() {
        host.backend.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryCountsBothClaimListsOverTheLastThirtyDays() {
        Activity a = host.start(new Intent(host.app, PintoSummaryActivity.class));
        host.until(10000, () -> a.findViewById(R.id.scoreView).getVisibility() == View.VISIBLE);
        // CL000001 (PIN01, NEEDDATA, 2 days ago) and CL000002 (PIN02, COMPLETE, 5 days ago)
        assertEquals("2", text(a, R.id.sumAllTextView));
        assertEquals("1", text(a, R.id.sumUserTextView));
        assertEquals("50%", text(a, R.id.headerPercentTextView));
    }
}
