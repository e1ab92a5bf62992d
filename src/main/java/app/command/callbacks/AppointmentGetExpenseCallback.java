/*
 * Loads the appointment's expenses and reports the outcome through a coroutine Continuation rather
 * than the activity's error UI. It resumes with an IOException on failure, or with the response
 * message on success. Between those points it rebuilds the expense list, merges or clears the
 * local draft depending on the negotiate step, and writes the total into the sum view.
 */
package app.command.callbacks;

import android.widget.TextView;

import app.baseui.BaseActivity;
import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.data.ExpenseData;
import app.cyrolor.com.data.RvpDraftExpense;
import app.cyrolor.com.services.RvpCMD09GetExpense;
import app.cyrolor.com.services.base.RvpAPIResult;
import numbers.NumberFormatter;

import java.io.IOException;
import java.util.ArrayList;

import app.cyrolor.com.R;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class AppointmentGetExpenseCallback extends RvpCMD09GetExpense.Callback {
    public final CMDAppointmentActivity activity;
    public final Continuation<String> resultEmitter;

    public AppointmentGetExpenseCallback(CMDAppointmentActivity activity, Continuation resultEmitter) {
        this.activity = activity;
        this.resultEmitter = resultEmitter;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        // Every path resumes the continuation exactly once, and a second resume on the same
        // continuation would throw.
        resultEmitter.resumeWith(ResultKt.createFailure(new IOException(result.getErrorMessage())));
    }

    @Override
    public void onResponse(RvpCMD09GetExpense.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            resultEmitter.resumeWith(ResultKt.createFailure(new IOException(BaseActivity.resolveErrorMessage(response, serviceResult))));
            return;
        }
        /*Expenses*/
        activity.commandData.setExpenseList(new ArrayList<>());
        if (response.getData() != null && response.getData().getExpenses() != null && !response.getData().getExpenses().isEmpty()) {
            activity.commandData.setExpenseList(response.getData().getExpenses());
        }
        if (activity.isNegotiateStep()) {
            RvpDraftExpense expenseDraft = RvpDraftExpense.Companion.instance();
            if (expenseDraft != null) {
                // Drafts are keyed by command number, and a null number looks up under the
                // empty-string key.
                ArrayList<ExpenseData> expenseData = expenseDraft.find(activity.commandData.getCmdNo() == null ? "" : activity.commandData.getCmdNo());
                if (expenseData != null) activity.commandData.getExpenseList().addAll(expenseData);
            }
        } else {
            RvpDraftExpense expenseDraft = RvpDraftExpense.Companion.instance();
            //noinspection ConstantConditions
            if (expenseDraft != null)
                expenseDraft.set(activity.commandData.getCmdNo(), null);
        }
        for (ExpenseData expense : activity.commandData.getExpenseList()) {
            Double amount = expense.getAmount();
            if (amount != null)
                amount.doubleValue();
        }
        double sum = 0;
        // Deleted expenses are left out of the total.
        for (ExpenseData expense : activity.commandData.getExpenseList()) {
            // For example, amounts 100.0, 50.0 marked deleted and null give a sum of 100.0.
            sum += !expense.getDelete() && expense.getAmount() != null ? expense.getAmount() : 0.0;
        }

        TextView sumExpenseTextView = activity.findViewById(R.id.sumExpenseTextView);
        // The one formatted value fills the format's single %s, which is why the count is 1.
        AppUtils.formatIntoView(new Object[]{NumberFormatter.format(sum, 2)}, 1, "%s บาท", "format(format, *args)", sumExpenseTextView);
        resultEmitter.resumeWith(response.getMessage());
    }
}
