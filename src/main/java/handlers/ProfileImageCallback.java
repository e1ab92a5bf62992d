/*
 * A Glide listener whose success hook treats the load's model as a Uri. It re-encodes that image
 * through ImageUtils.encodeRotatedImage and stores the text on the activity's request data. A
 * failed load changes nothing on the activity.
 */
package handlers;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.cyrolor.com.Activity.Profile.ProfileActivity;
import app.media.ImageUtils;

/** The avatar picked on the profile screen: once shown, its image goes into the update request as Base64. */
public final class ProfileImageCallback implements RequestListener<Drawable> {
    public final ProfileActivity activity;

    public ProfileImageCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's own handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The model must be the Uri the load was started with; any other model type throws
        // ClassCastException here.
        activity.getRequestData().setAvatarImages(ImageUtils.encodeRotatedImage(activity, (Uri) model));
        // Returning false still lets Glide put the drawable into its target.
        return false;
    }
}
