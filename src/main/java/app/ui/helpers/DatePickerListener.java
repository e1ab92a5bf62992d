/*
 * Date dialog callback that writes the picked date into its DatePickerView, then calls the view's
 * onDateChanged listener when one is set.
 */
package app.ui.helpers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.cyrolor.com.UI.DatePickerView;

import id.Assertions;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final DatePickerView view;

    public DatePickerListener(DatePickerView view) {
        this.view = view;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        DatePickerView view = this.view;
        int defaultValue = DatePickerView.DEFAULT;
        Assertions.checkParameterNotNull("this$0", view);
        // The month arrives zero-based from the dialog, 0 for January, and is passed on unchanged.
        view.setDateFromParts(month, year, dayOfMonth);
        if (view.getListenner() != null) view.getListenner().onDateChanged();
    }
}
