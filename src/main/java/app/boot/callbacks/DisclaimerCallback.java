/*
 * Handles the disclaimer reply. On success it saves the activity's current disclaimer version
 * under "disclaimerVersion", stores the disclaimer data in its singleton and moves the boot on
 * through checkCarProvince. Failures only show a toast.
 */
package app.boot.callbacks;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.data.RvpDisclaimer;
import app.cyrolor.com.services.RvpIF06Disclaimer;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class DisclaimerCallback extends RvpIF06Disclaimer.Callback {

    public final BootActivity activity;

    public DisclaimerCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(RvpIF06Disclaimer.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
            return;
        }
        activity.getEditor().putInt("disclaimerVersion", activity.versionData.getDisclaimerVersion());
        // commit() writes synchronously, so the version key is saved before the disclaimer data is
        // stored and checkCarProvince runs.
        activity.getEditor().commit();
        RvpDisclaimer.Companion.instance().set(response.getData());
        activity.checkCarProvince();
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        activity.showResultToast(null, result);
    }
}
