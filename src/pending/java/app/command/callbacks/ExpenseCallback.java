package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.services.RvpCMD09GetExpense;
import app.cyrolor.com.services.base.RvpAPIResult;

/**
 * Receives the follow command's expenses (CMD09): they become the command's expense list, which
 * the expense row hands on through its tag, and the summary is refreshed.
 */
public final class ExpenseCallback extends RvpCMD09GetExpense.Callback {
    public final CMDFollowActivity activity;

    public ExpenseCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpCMD09GetExpense.Response response, RvpAPIResult serviceResult) {
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultMessage(response, serviceResult);
            return;
        }
        activity.commandData.setExpenseList(response.getData().getExpenses());
        activity.payListLinearLayout.setTag(activity.commandData.getExpenseList());
        activity.updateExpenseSummary();
    }
}
