/*
 * Handles a date picked for the accident list's start or end filter. The picked date goes into the
 * matching picker, and the accidents are reloaded only if the range is still in order.
 */
package callbacks;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.EAccident.EAccListActivity;
import app.cyrolor.com.UI.DatePickerView;

import java.util.Calendar;

import app.cyrolor.com.R;

public final class EAccDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final View view;
    public final EAccListActivity activity;

    public EAccDateSetListener(View view, EAccListActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The stored view, not the DatePicker argument, decides which filter was changed, by
        // comparing its id with the start and end ids.
        View v = this.view;
        EAccListActivity a = activity;
        int defaultFlag = EAccListActivity.DEFAULT_FLAG;

        id.Assertions.checkParameter("this$0", a);
        DatePickerView datePicker = null;
        if (v.getId() == R.id.startDate) {
            datePicker = a.getStartDatePicker();
            // Android's DatePicker gives a zero-based month, so picking March passes 2.
            datePicker.setDateFromParts(month, year, dayOfMonth);
        } else if (v.getId() == R.id.endDate) {
            datePicker = a.getEndDatePicker();
            datePicker.setDateFromParts(month, year, dayOfMonth);
        }

        // Equal times are allowed. If the start is later than the end, for example start 10 March
        // and end 5 March, the end is reset to today, a warning is shown, and no reload happens.
        if (a.getStartDatePicker().getDate().getTime() > a.getEndDatePicker().getDate().getTime()) {
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is also zero-based, which matches the month the pickers receive
            // above.
            int month1 = c.get(Calendar.MONTH);
            int year1 = c.get(Calendar.YEAR);
            a.getEndDatePicker().setDateFromParts(month1, year1, day);

            MessageDialog dialog = new MessageDialog(3);
            String string = a.getString(R.string.popup_overtme);
            id.Assertions.checkExpressionNotNull("getString(R.string.popup_overtme)", string);
            dialog.detailText = string;
            String string2 = a.getResources().getString(R.string.warning);
            id.Assertions.checkExpressionNotNull("resources.getString(R.string.warning)", string2);
            String string3 = a.getResources().getString(R.string.ok);
            id.Assertions.checkExpressionNotNull("resources.getString(\n   \u2026                        )", string3);
            dialog.showMessage(a, string2, string3);
            return;
        }
        a.loadAccidents();
    }
}
