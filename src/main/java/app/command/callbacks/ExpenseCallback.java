package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.services.RvpCMD09GetExpense;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * The follow command's expenses (CMD09): they replace the screen's list, which its pay-list row
 * carries as tag, and the count and total are shown again.
 */
public final class ExpenseCallback extends RvpCMD09GetExpense.Callback {
    public final CMDFollowActivity activity;

    public ExpenseCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpCMD09GetExpense.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();
        if (!response.isSuccess()) {
            activity.showError(response, serviceResult);
            return;
        }
        if (response.getData() != null) activity.commandData.setExpenseList(response.getData().getExpenses());
        activity.payListLinearLayout.setTag(activity.commandData.getExpenseList());
        activity.updateExpenseSummary();
    }
}
