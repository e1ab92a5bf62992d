/*
 * Finishes the address step of the boot chain started by VersionCallback. On success it records
 * the address version, replaces the shared address data and continues with checkProfile; otherwise
 * it shows a toast.
 */
package app.boot.callbacks;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.data.RvpAddress;
import app.cyrolor.com.services.RvpIF02GetAddress;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class AddressCallback extends RvpIF02GetAddress.Callback {
    public final BootActivity activity;

    public AddressCallback(final BootActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResponse(final RvpIF02GetAddress.Response response, final RvpAPIResult rvpAPIResult) {
        Assertions.checkNotNullParameter("response", response);
        Assertions.checkNotNullParameter("serviceResult", rvpAPIResult);
        if (!response.isSuccess()) {
            this.activity.showResultToast(response, rvpAPIResult);
            return;
        }
        // The version comes from versionData, which VersionCallback sets before starting this
        // request; the next boot compares against it to skip the download.
        this.activity.getEditor().putInt("addressVersion", this.activity.versionData.getAddressVersion());
        this.activity.getEditor().commit();
        RvpAddress.Companion.instance().set(response.getData());
        this.activity.checkProfile();
    }

    @Override
    public final void onFailure(final Throwable e, final RvpAPIResult result) {
        Assertions.checkNotNullParameter("t", e);
        Assertions.checkNotNullParameter("result", result);
        // A failure has no response, so null is passed and only the result is shown.
        this.activity.showResultToast(null, result);
    }
}
