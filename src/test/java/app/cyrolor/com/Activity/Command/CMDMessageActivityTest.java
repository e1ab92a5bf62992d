/*
 * Robolectric test that starts the message history screen with a JSON array in the messageJson
 * extra. It checks that each message becomes one row of messageLayout, showing its date and sender
 * together and its text on its own.
 */
package app.cyrolor.com.Activity.Command;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cyrolor.com.R;

/** The message history screen, as the appointment screen opens it with the round's messages. */
@RunWith(RobolectricTestRunner.class)
public class CMDMessageActivityTest {
    @Test
    public void showsEachMessageWithDateSenderAndText() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CMDMessageActivity.class);
        // Two messages, the second dated without a time, so both date forms are read.
        intent.putExtra("messageJson", "[{\"msgDate\":\"2024-03-05 10:20\",\"msgByDesc\":\"Somchai\",\"msgDetail\":\"นัดพบ\"},"
                + "{\"msgDate\":\"2024-03-06\",\"msgByDesc\":\"Anan\",\"msgDetail\":\"รับทราบ\"}]");
        CMDMessageActivity activity = Robolectric.buildActivity(CMDMessageActivity.class, intent).setup().get();

        LinearLayout layout = activity.findViewById(R.id.messageLayout);
        assertEquals(2, layout.getChildCount());
        TextView date = layout.getChildAt(1).findViewById(R.id.dateTextView);
        TextView detail = layout.getChildAt(1).findViewById(R.id.detailTextView);
        // The second message's date-only value is shown as day, short month and two-digit year,
        // followed by a dash and the sender.
        assertEquals("06 Mar 24 - Anan", date.getText().toString());
        assertEquals("รับทราบ", detail.getText().toString());
    }
}
