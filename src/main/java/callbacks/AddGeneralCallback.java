/*
 * Handles the RvpEA05 reply for EAccActivity. Unlike the accident-save callbacks, the loading
 * panel is removed before the status is checked, no dialog is shown for a missing data block and
 * no photo is queued. A successful reply goes straight to submitImages. On failure the toast is
 * shown first and the panel is removed after it.
 */
package callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.services.RvpEA05AddGeneral;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class AddGeneralCallback extends RvpEA05AddGeneral.Callback {
    @NonNull
    public final EAccActivity activity;

    public AddGeneralCallback(@NonNull EAccActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("t", t);
        Assertions.checkParameter("result", result);
        this.activity.showResultToast((RvpEA05AddGeneral.Response)null, result);
        this.activity.removeLoadingPanel();
    }

    @Override
    public void onResponse(@NonNull RvpEA05AddGeneral.Response response, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("response", response);
        Assertions.checkParameter("serviceResult", result);
        this.activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            this.activity.showResultToast(response, result);
        } else {
            // With no data block, accNo is set to null rather than kept, and submitImages still
            // runs.
            this.activity.getEAccData().setAccNo(response.data != null ? response.data.accNo : null);
            this.activity.submitImages();
        }
    }
}
