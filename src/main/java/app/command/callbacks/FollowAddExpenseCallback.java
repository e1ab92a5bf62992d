package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDFollowActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpCMD08AddExpense;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.dialog.MessageDialog;

/**
 * The last step of a follow command's update: once its expenses are stored again (CMD08), the
 * saved message is shown and its button returns to the list with RESULT_OK.
 */
public final class FollowAddExpenseCallback extends RvpCMD08AddExpense.Callback {
    public final CMDFollowActivity activity;

    public FollowAddExpenseCallback(CMDFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.hideLoading();
        activity.showError(null, result);
    }

    @Override
    public void onResponse(RvpCMD08AddExpense.Response response, RvpAPIResult serviceResult) {
        activity.hideLoading();
        if (!response.isSuccess()) {
            activity.showError(response, serviceResult);
            return;
        }
        MessageDialog dialog = new MessageDialog(1, "บันทึกข้อมูลเรียบร้อยแล้ว\nเลขคำสั่งการ " + activity.commandData.getCmdNo());
        dialog.buttonListener = new FollowDialogClickListener(dialog, activity);
        dialog.showMessage(activity, activity.getString(R.string.popupTitle_success), activity.getString(R.string.txtBackMain));
    }
}
