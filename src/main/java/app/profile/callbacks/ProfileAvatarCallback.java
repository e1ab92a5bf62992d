/*
 * Receives the avatar image bytes for a ProfileActivity, in a call started from
 * ProfileLoadCallback, and shows them in the activity's profile image view. A failure only hides
 * the loading panel, leaving the current image in place.
 */
package app.profile.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.cyrolor.com.services.RvpIM03GetAvatar;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class ProfileAvatarCallback extends RvpIM03GetAvatar.Callback {

    public final ProfileActivity activity;

    public ProfileAvatarCallback(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterNotNull("t", t);
        Assertions.checkParameterNotNull("result", result);
        activity.removeLoadingPanel();
    }

    @Override
    public final void onResponse(RvpIM03GetAvatar.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterNotNull("serviceResult", serviceResult);
        activity.removeLoadingPanel();

        // A null or empty body leaves the image view untouched; only a body with at least one byte
        // is decoded.
        if (serviceResult.getBodyByte() != null) {
            byte[] bodyByte = serviceResult.getBodyByte();
            Assertions.checkNotNull(bodyByte);

            if (!(bodyByte.length == 0)) {
                byte[] bodyByte2 = serviceResult.getBodyByte();
                byte[] bodyByte3 = serviceResult.getBodyByte();
                Assertions.checkNotNull(bodyByte3);
                // decodeByteArray returns null for bytes it cannot decode, and that null is then
                // set on the view, clearing its image.
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bodyByte2, 0, bodyByte3.length);

                ImageView imageView = activity.profileImageView;
                // If profileImageView is missing, throwUninitialized reports the field name; the
                // throw null after it ends the branch should that call return.
                if (imageView != null) {
                    imageView.setImageBitmap(decodeByteArray);
                } else {
                    Assertions.throwUninitialized("profileImageView");
                    throw null;
                }
            }
        }
    }
}
