/*
 * Forwards LocationHelper's two outcomes to the ProfileActivity it holds.
 */
package profile;

import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.media.LocationHelper;

/** The profile's "add base location" answer: with location on, the picker opens; without, the user is told to turn it on. */
public final class ProfileLocationCallback extends LocationHelper.LocationCallback {
    public final ProfileActivity activity;

    public ProfileLocationCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        activity.openLocationPicker();
    }

    @Override
    public void onUnavailable() {
        // The loading panel is removed only on this path, before the Thai message dialog appears.
        activity.removeLoadingPanel();
        activity.showDialogOnUi(activity, "กรุณาเปิดการใช้งานตำแหน่ง (GPS)", false);
    }
}
