/*
 * Applies a date chosen in a picker dialog to the start or end field of either the refer list or
 * the report screen, chosen by kind, and then checks the range. When the start date ends up later
 * than the end date, the end date is reset to today and a warning dialog is shown. Otherwise the
 * list or the summary is reloaded for the new range. The view's id picks the field; a view with
 * neither id leaves both fields unchanged but still runs the range check.
 */
package app.refer;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import app.cyrolor.com.Activity.Refer.ReferListActivity;
import app.cyrolor.com.Activity.Report.ReportActivity;
import app.cyrolor.com.R;

import app.baseui.BaseActivity;

import app.dialog.MessageDialog;

import id.Assertions;

import java.util.Calendar;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener{
    /**
     * Must match the activity's type: 0 needs a ReferListActivity and any other value a
     * ReportActivity, or the cast in onDateSet throws ClassCastException.
     */
    public final int kind;
    public final View view;
    public final BaseActivity activity;


    public DatePickedListener(View view, BaseActivity activity, int kind) {
        this.kind = kind;
        this.view = view;
        this.activity =activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // kind 0 belongs to the refer list, any other kind to the report screen
        switch (kind) {
        case 0: {
            ReferListActivity referListActivity = (ReferListActivity)activity;

            if(this.view.getId() ==  R.id.startDate){
                // Arguments go in month, year, day order, unlike this listener's own parameters;
                // the month is passed as the picker supplies it.
                referListActivity.getStartDate().setDateFromParts(month, year, day);
            }else if(this.view.getId() ==  R.id.endDate){
                referListActivity.getEndDate().setDateFromParts(month,year,day);
            }

            // Compares epoch milliseconds, so equal dates pass. For example, start 10 March and
            // end 5 March fails: the end becomes today and no reload happens.
            if (referListActivity.getStartDate().getDate().getTime()
                    > referListActivity.getEndDate().getDate().getTime()) {
                // Calendar.MONTH is zero-based like the picker's month, so both calls to
                // setDateFromParts use the same convention.
                Calendar cal = Calendar.getInstance();
                int d = cal.get(Calendar.DAY_OF_MONTH);
                int m = cal.get(Calendar.MONTH);
                int y = cal.get(Calendar.YEAR);
                referListActivity.getEndDate().setDateFromParts(m, y, d);
                MessageDialog dialog = new MessageDialog(3);
                String detailTxt = referListActivity.getString(R.string.popup_overtme);
                Assertions.checkExpressionNotNull("getString(R.string.popup_overtme)", detailTxt);
                dialog.detailText = detailTxt;


                String title = referListActivity.getResources().getString(R.string.warning);
                Assertions.checkExpressionNotNull("resources.getString(R.string.warning)", title);
                String btnText = referListActivity.getResources().getString(R.string.ok);
                Assertions.checkExpressionNotNull("resources.getString(R.string.ok)", btnText);
                dialog.showMessage(referListActivity, title, btnText);
            } else {

                referListActivity.loadReferList();
            }
            return;
        }
        default: {
            ReportActivity reportActivity = (ReportActivity) activity;

            if(this.view.getId() ==  R.id.startDate){
                reportActivity.getStartDatePicker().setDateFromParts(month, year, day);
            }else if(this.view.getId() ==  R.id.endDate){
                reportActivity.getEndDatePicker().setDateFromParts(month,year,day);
            }

            // Same range check as the refer list branch, but a valid range hands both dates to
            // loadSummary instead of reloading a list.
            if (reportActivity.getStartDatePicker().getDate().getTime()
                    > reportActivity.getEndDatePicker().getDate().getTime()) {
                Calendar cal = Calendar.getInstance();
                int d = cal.get(Calendar.DAY_OF_MONTH);
                int m = cal.get(Calendar.MONTH);
                int y = cal.get(Calendar.YEAR);
                reportActivity.getEndDatePicker().setDateFromParts(m, y, d);
                MessageDialog dialog = new MessageDialog();
                String detailTxt = reportActivity.getString(R.string.popup_overtme);
                Assertions.checkExpressionNotNull("getString(R.string.popup_overtme)", detailTxt);
                dialog.detailText = detailTxt;

                String title = reportActivity.getResources().getString(R.string.warning);
                Assertions.checkExpressionNotNull("resources.getString(R.string.warning)", title);
                String btnText = reportActivity.getResources().getString(R.string.ok);
                Assertions.checkExpressionNotNull("resources.getString(R.string.ok)", btnText);
                dialog.showMessage(reportActivity, title, btnText);
            }else {
                reportActivity.loadSummary(reportActivity.getStartDatePicker().getDate(), reportActivity.getEndDatePicker().getDate());
            }
            return;
        }
        }

    }
}
