/*
 * Continues the boot chain after the Firebase token is stored. A successful response with a
 * non-null first entry is saved as JSON under "versionList" and kept on the activity as
 * versionData. When the saved address version differs from the new one, addresses are downloaded
 * through AddressCallback; otherwise the flow goes straight to checkProfile. A null, empty or
 * null-first data array shows a toast instead.
 */
package app.boot.callbacks;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.services.RvpIF01GetVersion;
import app.cyrolor.com.services.RvpIF02GetAddress;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

import json.JsonSerializer;

public final class VersionCallback extends RvpIF01GetVersion.Callback {
    public final BootActivity activity;

    public VersionCallback(final BootActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResponse(final RvpIF01GetVersion.Response response, final RvpAPIResult rvpAPIResult) {
        Assertions.checkNotNullParameter("response", response);
        Assertions.checkNotNullParameter("serviceResult", rvpAPIResult);
        if (!response.isSuccess()) {
            this.activity.showResultToast(response, rvpAPIResult);
            return;
        }
        if (response.getData() != null && response.getData().length > 0 && response.getData()[0] != null) {
            // When MaPoliceTitleNameVersion is 0, the value is copied from
            // getMaPoliceTitlenameVersion before the entry is serialized.
            if (response.getData()[0].getMaPoliceTitleNameVersion() == 0) {
                response.getData()[0].setMaPoliceTitleNameVersion(response.getData()[0].getMaPoliceTitlenameVersion());
            }
            // apply writes asynchronously, unlike the commit calls used in the other boot
            // callbacks.
            this.activity.getEditor().putString("versionList", new JsonSerializer().toJson(response.getData()[0])).apply();
            final BootActivity activity = this.activity;
            final RvpIF01GetVersion.JSONData jsonData = response.getData()[0];
            activity.getClass();
            Assertions.checkNotNullParameter("<set-?>", jsonData);
            activity.versionData = jsonData;
            // reload addresses only when the stored version is outdated
            if (activity.getPrefs().getInt("addressVersion", -1) != activity.versionData.getAddressVersion()) {
                new RvpIF02GetAddress().call(new AddressCallback(activity));
                return;
            }
            activity.checkProfile();
            return;
        }
        this.activity.showResultToast(null, rvpAPIResult);
    }

    @Override
    public final void onFailure(final Throwable e, final RvpAPIResult result) {
        Assertions.checkNotNullParameter("t", e);
        Assertions.checkNotNullParameter("result", result);
        this.activity.showResultToast(null, result);
    }
}
