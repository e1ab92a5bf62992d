/*
 * Bridges the expense-list request to a waiting coroutine and refreshes the investigate screen's
 * expense state. A successful response replaces the expense list in the static commandData and
 * reconciles it with the locally stored draft, keyed by command number. It then pushes the list
 * into the pay-list layout tag, updates the summary and resumes with the response message.
 * Unsuccessful responses and transport failures resume with an IOException and leave commandData
 * and the draft unchanged.
 */
package app.command.callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.data.ExpenseData;
import app.cyrolor.com.data.RvpDraftExpense;
import app.cyrolor.com.services.RvpCMD09GetExpense;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Callback สำหรับ {@code RvpCMD09GetExpense} — ดึงข้อมูลค่าใช้จ่ายจาก API
 * เมื่อสำเร็จ:
 *   - set commandData.expenseList ใหม่
 *   - ถ้า cmdStep == 300 → รวมกับ draft เดิม (merge)
 *   - ถ้าเป็น step อื่น → ล้าง draft เก่า (clear)
 *   - sync payListLinearLayout tag + updateExpenseSummary
 *   - resume coroutine ผ่าน resumeWith(message)
 */
public final class ExpenseListCallback
        extends RvpCMD09GetExpense.Callback {

    public final CMDInvestigateActivity activity;
    /**
     * Each callback path resumes this once, with either the message string or a failure.
     */
    public final Continuation<String> continuation;

    public ExpenseListCallback(CMDInvestigateActivity activity,
                               Continuation<String> continuation) {
        this.activity     = activity;
        this.continuation = continuation;
    }

    @Override
    public final void onResponse(@NonNull RvpCMD09GetExpense.Response response,
                                 @NonNull RvpAPIResult serviceResult) {
        // The early return keeps a failed fetch from overwriting the current expense list or
        // touching the draft.
        if (!response.isSuccess()) {
            continuation.resumeWith(
                ResultKt.createFailure(new IOException(
                    activity.resolveErrorMessage(response, serviceResult)))
            );
            return;
        }

        // set expenseList ใหม่จาก API
        CMDInvestigateActivity.commandData.setExpenseList(response.getData().getExpenses());

        // cmdStep == 300 → รวม draft เดิมเข้าด้วยกัน (merge)
        if (CMDInvestigateActivity.commandData.getCmdStep() == 300) {
            RvpDraftExpense draft = RvpDraftExpense.Companion.instance();
            if (draft != null) {
                String cmdNo = CMDInvestigateActivity.commandData.getCmdNo();
                // A null command number is looked up under an empty key instead of failing.
                String key   = cmdNo != null ? cmdNo : "";
                ArrayList<ExpenseData> fromDraft = draft.find(key);
                if (fromDraft != null) {
                    ArrayList<ExpenseData> list = CMDInvestigateActivity.commandData.getExpenseList();
                    // Draft entries are appended after the server entries. When the list is null,
                    // the draft entries are not added anywhere.
                    if (list != null) list.addAll(fromDraft);
                }
            }
        } else {
            // step อื่น → ล้าง draft เก่า
            RvpDraftExpense draft = RvpDraftExpense.Companion.instance();
            if (draft != null) {
                // Outside step 300, this command's draft entry is cleared by setting it to null.
                draft.set(CMDInvestigateActivity.commandData.getCmdNo(), null);
            }
        }

        // sync view tag + summary
        activity.payListLinearLayout.setTag(
            CMDInvestigateActivity.commandData.getExpenseList());
        activity.updateExpenseSummary();

        // resume coroutine ด้วย message
        continuation.resumeWith(response.getMessage());
    }

    @Override
    public final void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        // The thrown cause is not attached; only the result's error message goes into the
        // IOException.
        continuation.resumeWith(
            ResultKt.createFailure(new IOException(result.getErrorMessage()))
        );
    }
}
