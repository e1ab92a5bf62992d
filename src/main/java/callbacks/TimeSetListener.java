/*
 * Receives a time from a TimePickerDialog and writes it into hourView when one was given. When no
 * minuteView was given, it then copies hourView's text into the activity's spctime 2, 3 and 4
 * pickers.
 */
package callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.UI.TimePickerView;

import id.Assertions;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    @Nullable public final TimePickerView hourView;
    @Nullable public final TimePickerView minuteView;
    @NonNull
    public final EAccActivity activity;

    public TimeSetListener(@Nullable TimePickerView hourView, @Nullable TimePickerView minuteView, @NonNull EAccActivity activity) {
        this.hourView = hourView;
        this.minuteView = minuteView;
        this.activity = activity;

    }
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TimePickerView hourView = this.hourView;
        TimePickerView minuteView = this.minuteView;
        EAccActivity activity = this.activity;
        int DEFAULT_VALUE = EAccActivity.UNSET;
        Assertions.checkParameter("this$0", activity);
        // For example, picking 9:05 calls updateTimeText(9, 5) on hourView; with no hourView the
        // time is not written anywhere.
        if (hourView != null) hourView.updateTimeText(hourOfDay, minute);
        if (minuteView == null) {
            // Runs only without a minuteView; if hourView is also null, all three fields are set
            // to null text.
            activity.getTimePickerSpctime2().setText(hourView != null ? hourView.getTimeText() : null);
            activity.getTimePickerSpctime3().setText(hourView != null ? hourView.getTimeText() : null);
            activity.getTimePickerSpctime4().setText(hourView != null ? hourView.getTimeText() : null);
        }
    }
}
