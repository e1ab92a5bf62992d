/*
 * Handles the reply of the accident lookup service for the command-add screen. A failed call or an
 * unsuccessful response hides the loading panel and shows the result message. A success that
 * carries data stores the record on the activity, sets the shared selected branch, fills the
 * reference labels and then starts indicator detection from the accident number.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAddActivity;
import app.cyrolor.com.R;
import app.cyrolor.com.services.RvpEA02GetAccident;
import app.cyrolor.com.services.base.RvpAPIResult;

// Get EAcc data
public final class AccidentLookupCallback
        extends RvpEA02GetAccident.Callback {

    public final CMDAddActivity activity;

    public AccidentLookupCallback(CMDAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        activity.removeLoadingPanel();
        activity.showResultMessage(null, result);
    }

    @Override
    public void onResponse(RvpEA02GetAccident.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.removeLoadingPanel();
            activity.showResultMessage(response, serviceResult);
        } else {
            if (response.data != null) {
                activity.eAccData = response.data;

                // selectedBranchId is static, so this branch is seen outside this activity
                // instance too.
                CMDAddActivity.selectedBranchId = activity.eAccData.getBranchId();

                activity.typeRefText.setText((activity.getString(R.string.txt_ref_EAcc)));
                activity.accNoText.setText((activity.eAccData.getAccNo()));

                // Runs last, after eAccData and both labels are set.
                activity.detectIndicators(activity.eAccData.getAccNo());
            } else {
                activity.showNoDataWarning();
            }

        }
    }
}
