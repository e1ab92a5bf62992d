/*
 * Reads a JSON array of command messages from the launching intent's "messageJson" extra, parses
 * it with Gson and adds one inflated row per message to the messageLayout container. Each row
 * shows the message date and sender description on one line and the message detail below. When the
 * extra is absent, the layout keeps whatever it was inflated with.
 */
package app.cyrolor.com.Activity.Command;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyrolor.com.data.CommandData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.Gson;

import dates.DateFormatter;

import app.cyrolor.com.R;

import app.baseui.BaseActivity;

import com.google.gson.reflect.TypeToken;

public final class CMDMessageActivity
extends BaseActivity {
    /**
     * Subclassing TypeToken keeps the generic element type at runtime, so Gson builds
     * CmdMessageData objects instead of generic maps.
     */
    public final class CmdMessageTypeToken
    extends TypeToken<ArrayList<CommandData.CmdMessageData>> {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_cmd_message);
        String messageJson = this.getIntent().getStringExtra("messageJson");
        if (messageJson != null) {
            Type listType = new CmdMessageTypeToken().getType();
            ArrayList<CommandData.CmdMessageData> messageList =
                    (ArrayList<CommandData.CmdMessageData>) new Gson().fromJson(messageJson, listType);
            ViewGroup messageLayout = (LinearLayout) this.findViewById(R.id.messageLayout);
            // Clears existing children so only the parsed messages are shown.
            messageLayout.removeAllViews();
            for (CommandData.CmdMessageData messageData : messageList) {
                View view = this.getLayoutInflater().inflate(R.layout.rowitem_cmd_message_new, null);
                TextView textView = (TextView) view.findViewById(R.id.dateTextView);
                TextView textView2 = (TextView) view.findViewById(R.id.detailTextView);
                Object[] objectArray = new Object[]{
                        DateFormatter.formatDate(DateFormatter.parseDate(messageData.getMsgDate(), "yyyy-MM-dd"), "dd MMM yy"),
                        messageData.getMsgByDesc()};
                // The stored date is read as yyyy-MM-dd and reformatted to dd MMM yy, giving text
                // of the form "<dd MMM yy> - <sender description>".
                String dateText = String.format("%s - %s", Arrays.copyOf(objectArray, objectArray.length));
                textView.setText(dateText);
                textView2.setText(messageData.getMsgDetail());
                messageLayout.addView(view);
            }
        }
    }
}
