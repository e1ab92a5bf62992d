/*
 * Finishes the add-expense step of the appointment screen. On failure it hides the loader and
 * shows the error. On success it clears the expense draft for the command, assigns server expense
 * ids, and collects image ids to cancel. It then hands off to prepareImageUploads, so the image
 * work runs only after the expense call succeeded.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.data.ExpenseData;
import app.cyrolor.com.data.NegotiateData;
import app.cyrolor.com.data.RvpDraftExpense;
import app.cyrolor.com.services.RvpCMD08AddExpense;
import app.cyrolor.com.services.RvpIM05ListMedia;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.util.ArrayList;

public final class AppointmentAddExpenseCallback extends RvpCMD08AddExpense.Callback {
    public final CMDAppointmentActivity activity;

    public AppointmentAddExpenseCallback(CMDAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpCMD08AddExpense.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.hideLoading();
            activity.showError(response, serviceResult);
            return;
        }

        RvpDraftExpense expenseDraft = RvpDraftExpense.Companion.instance();
        //noinspection ConstantConditions
        if (expenseDraft != null)
            expenseDraft.set(activity.commandData.getCmdNo(), null);
        // Cancelled images from every negotiation entry go into the shared imageIds list first,
        // and the expense images are added after them.
        for (NegotiateData.Type1 type1 : activity.type1Entries)
            activity.imageIds.addAll(type1.getImageListView().getCancelImage());
        RvpCMD08AddExpense.Responses data = response.getData();
        if (data != null) {
            ArrayList<String> expenseId = data.getExpenseId();
            if (expenseId != null) {
                //noinspection ConstantConditions
                for (int i = 0, n = activity.commandData.getExpenseList().size(); i < n; i++)
                    //noinspection ConstantConditions
                    activity.commandData.getExpenseList().get(i).setExpenseId(expenseId.get(i));
            }
        }

        ArrayList<ExpenseData> expenseList = activity.commandData.getExpenseList();
        if (expenseList != null)
            for (ExpenseData expenseData : expenseList) {
                if (expenseData.getCancelImages() != null)
                    activity.imageIds.addAll(expenseData.getCancelImages());
                // Deleted expenses also queue every server image id they still hold, skipping null
                // ids, alongside their cancelled images.
                if (expenseData.getDelete()) {
                    ArrayList<RvpIM05ListMedia.Images> responseImageItems = expenseData.getResponseImageItems();
                    if (responseImageItems != null)
                        for (RvpIM05ListMedia.Images images : responseImageItems)
                            if (images.getImageId() != null)
                                activity.imageIds.addAll(java.util.Collections.singletonList(images.getImageId()));
                }
            }

        CMDAppointmentActivity.prepareImageUploads(activity);
    }
}
