/*
 * Chains two calls on the follow screen. Once the expense clear succeeds, it resends the command's
 * current expense list through the add-expense service, and FollowAddExpenseCallback handles that
 * reply.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.services.RvpCMD08AddExpense;
import app.cyrolor.com.services.RvpCMD10ClearExpense;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.ArrayList;

public final class FollowClearExpenseCallback extends RvpCMD10ClearExpense.Callback {
    public final CMDFollowActivity activity;

    public FollowClearExpenseCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpCMD10ClearExpense.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();

        if (!response.isSuccess()) {
            activity.showError(response, serviceResult);
            return;
        }

        // The loader is shown again because it was hidden above, before the add-expense call
        // starts.
        activity.showLoading();
        RvpCMD08AddExpense addExpense = new RvpCMD08AddExpense();
        addExpense.getRequest().getData().setCmdNo(activity.commandData.getCmdNo());
        // A null expense list is sent as an empty list.
        addExpense.getRequest().getData().setExpenses(activity.commandData.getExpenseList() == null ? new ArrayList<>() : activity.commandData.getExpenseList());
        addExpense.call(new FollowAddExpenseCallback(activity));
    }
}
