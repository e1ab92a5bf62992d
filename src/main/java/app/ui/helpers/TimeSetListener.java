/*
 * Time dialog callback that writes the picked hour and minute into its TimePickerView, then calls
 * the view's onPicked listener when one is set.
 */
package app.ui.helpers;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.cyrolor.com.UI.TimePickerView;

import id.Assertions;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final TimePickerView view;

    public TimeSetListener(TimePickerView view) {
        this.view = view;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        TimePickerView view = this.view;
        int defaultValue = TimePickerView.defaultValue;
        Assertions.checkParameterNotNull("this$0", view);
        // hourOfDay comes from the dialog in the 0 to 23 range, whatever the dialog's display
        // mode.
        view.updateTimeText(hourOfDay, minute);
        if (view.getListenner() != null) view.getListenner().onPicked();
    }
}
