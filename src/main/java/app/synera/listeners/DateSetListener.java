/*
 * Handles a date picked for the claim list's start or end field, choosing which one by the id of
 * the view it was built with. After the date is stored, a start later than the end resets the end
 * to today and shows a warning without reloading. Otherwise EClaimListActivity.loadCases reloads
 * the list for the new range.
 */
package app.synera.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.EClaim.EClaimListActivity;
import app.cyrolor.com.R;

import java.util.Calendar;

/**
 * Applies a picked start or end date to the claim list, then reloads it only if the range is valid.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final View view;
    public final EClaimListActivity activity;

    public DateSetListener(View view, EClaimListActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        EClaimListActivity a = activity;
        if (view.getId() == R.id.startDate) {
            // Arguments go month, year, day. The picker's month is zero-based, as is
            // Calendar.MONTH below, so both calls pass months in the same form.
            a.startDate.setDateFromParts(month, year, dayOfMonth);
        } else if (view.getId() == R.id.endDate) {
            a.endDate.setDateFromParts(month, year, dayOfMonth);
        }
        // Example: with the start set to the 20th and the end still on the 10th of the same month,
        // the start's time is greater, so this branch runs.
        if (a.startDate.getDate().getTime() > a.endDate.getDate().getTime()) {
            Calendar c = Calendar.getInstance();
            // The end is reset to the current day from a fresh Calendar; the start keeps the value
            // just picked.
            a.endDate.setDateFromParts(c.get(Calendar.MONTH), c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_MONTH));
            MessageDialog dialog = new MessageDialog(3);
            dialog.detailText = a.getString(R.string.popup_overtme);
            dialog.showMessage(a, a.getResources().getString(R.string.warning), a.getResources().getString(R.string.ok));
            // Returns without calling loadCases, so the list is reloaded only for a range that
            // passed the check.
            return;
        }
        a.loadCases();
    }
}
