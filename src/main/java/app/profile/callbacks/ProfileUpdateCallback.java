/*
 * Reports a profile-update call on a ProfileActivity. Both paths hide the loading panel first, and
 * failures and unsuccessful responses go to showResultToast. A success marks the activity's data
 * as changed, then opens its success dialog.
 */
package app.profile.callbacks;

import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.cyrolor.com.services.RvpPF02UpdateProfile;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class ProfileUpdateCallback extends RvpPF02UpdateProfile.Callback {

    public final ProfileActivity activity;

    public ProfileUpdateCallback(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterNotNull("t", t);
        Assertions.checkParameterNotNull("result", result);
        activity.removeLoadingPanel();
        // The transport failure passes null as the response, so showResultToast has only the
        // failed result to work from.
        activity.showResultToast(null, result);
    }

    @Override
    public final void onResponse(RvpPF02UpdateProfile.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterNotNull("response", response);
        Assertions.checkParameterNotNull("serviceResult", serviceResult);
        activity.removeLoadingPanel();

        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
        } else {
            // The flag is set before showSuccessDialog so that code already sees the change.
            activity.isDataChanged = true;
            activity.showSuccessDialog();
        }
    }
}
