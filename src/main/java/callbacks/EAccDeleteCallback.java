/*
 * Handles the result of deleting an accident from the list screen. On success the list is
 * reloaded. On a failed call or an unsuccessful response a result toast is shown, and in every
 * case the loading panel is removed.
 */
package callbacks;

import app.cyrolor.com.Activity.EAccident.EAccListActivity;
import app.cyrolor.com.services.RvpEA03DeleteAcc;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class EAccDeleteCallback extends RvpEA03DeleteAcc.Callback {
    public final EAccListActivity activity;

    public EAccDeleteCallback(EAccListActivity a) {
        this.activity = a;
    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        // A transport failure has no response object, so null is passed along with the result.
        activity.showResultToast(null, result);
        activity.removeLoadingPanel();
    }

    @Override
    public void onResponse(RvpEA03DeleteAcc.Response r, RvpAPIResult serviceResult) {
        if (r.isSuccess()) {
            EAccListActivity a = activity;
            int defaultFlag = EAccListActivity.DEFAULT_FLAG;

            a.loadAccidents();
            activity.removeLoadingPanel();
        } else {
            // On a failed response the loading panel is removed here, as in the failure path.
            activity.showResultToast(r, serviceResult);
            activity.removeLoadingPanel();
        }
    }
}
