/*
 * Handles the RvpEA06 reply that loads general accident details into EAccActivity. On success the
 * reply's data, or a new empty EAccData when none arrives, replaces eAccData. Some fields are then
 * cleared before populateForm fills the screen. A thrown error shows a result dialog with the flag
 * true and then removes the loading panel.
 */
package callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.data.EAccData;
import app.cyrolor.com.services.RvpEA06GetGeneral;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class GetGeneralCallback extends RvpEA06GetGeneral.Callback {

    @NonNull
    public final EAccActivity activity;

    public GetGeneralCallback(@NonNull EAccActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull RvpEA06GetGeneral.Response response, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("response", response);
        Assertions.checkParameter("serviceResult", result);
        activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            activity.showResultToast(response, result);
        } else {
            activity.eAccData = response.data != null ? response.data : new EAccData();
            // Cars from the reply are kept only in HW police mode; otherwise they are set to null.
            if (!activity.isHwPoliceMode) {
                activity.getEAccData().setCars(null);
            }
            // Behavior is cleared in every mode, so the form never shows the loaded behavior
            // value.
            activity.getEAccData().setBehavior(null);
            activity.populateForm();
        }
    }

    @Override
    public void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("t", t);
        Assertions.checkParameter("result", result);
        // Unlike the reply path, the dialog is shown before the loading panel is removed.
        activity.showResultDialog((RvpEA06GetGeneral.Response)null, result, true);
        activity.removeLoadingPanel();
    }
}
