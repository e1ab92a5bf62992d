/*
 * Handles the RvpEA02 reply that loads an accident into EAccActivity. The loading panel is removed
 * first in both the reply and the failure path. On success the reply's data replaces eAccData,
 * with a new empty EAccData when no data block arrives, and populateForm then fills the screen. A
 * thrown error shows a result dialog with the flag true instead of a toast.
 */
package callbacks;

import androidx.annotation.NonNull;

import app.cyrolor.com.Activity.EAccident.EAccActivity;
import app.cyrolor.com.data.EAccData;
import app.cyrolor.com.services.RvpEA02GetAccident;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class GetAccidentCallback extends RvpEA02GetAccident.Callback {

    @NonNull
    public final EAccActivity activity;

    public GetAccidentCallback(@NonNull EAccActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull RvpEA02GetAccident.Response response, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("response", response);
        Assertions.checkParameter("serviceResult", result);
        this.activity.removeLoadingPanel();
        if (!response.isSuccess()) {
            this.activity.showResultToast(response, result);
        } else {
            EAccActivity activity = this.activity;
            EAccData data = response.data;
            // Replacing a null data block with new EAccData means populateForm always receives a
            // non-null object.
            activity.eAccData = data == null ? new EAccData() : data;
            this.activity.populateForm();
        }
    }

    @Override
    public void onFailure(@NonNull Throwable t, @NonNull RvpAPIResult result) {
        Assertions.checkParameter("t", t);
        Assertions.checkParameter("result", result);
        this.activity.removeLoadingPanel();
        // Null is cast to this service's Response so the failure selects the matching
        // showResultDialog overload.
        this.activity.showResultDialog((RvpEA02GetAccident.Response)null, result, true);
    }
}
