/*
 * Receives the avatar bytes requested by ProfileCallback and shows them in MainActivity's profile
 * image. Failure only hides the loading panel, with no message. A reply with a null or empty body
 * is ignored, which leaves the image ProfileCallback loaded from the URL.
 */
package app.main.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.services.RvpIM03GetAvatar;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class ProfileImageCallback extends RvpIM03GetAvatar.Callback {
	public final MainActivity activity;

	public ProfileImageCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, RvpAPIResult result) {
		Assertions.checkParameterNotNull("t", t);
		Assertions.checkParameterNotNull("result", result);
		this.activity.removeLoadingPanel();
	}

	@Override
	public final void onResponse(RvpIM03GetAvatar.Response response, RvpAPIResult result) {
		// Only the result is checked and used here; the response object is never read.
		Assertions.checkParameterNotNull("serviceResult", result);
		if (result.getBodyByte() != null) {
			byte[] bodyBytes = result.getBodyByte();
			Assertions.checkNotNull(bodyBytes);
			boolean isEmpty;
			if (bodyBytes.length == 0) {
				isEmpty = true;
			} else {
				isEmpty = false;
			}

			if (!isEmpty) {
				byte[] imageBytes = result.getBodyByte();
				byte[] lengthSource = result.getBodyByte();
				Assertions.checkNotNull(lengthSource);
				// BitmapFactory returns null for bytes it cannot decode. In that case the view is
				// given a null bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, lengthSource.length);
				ImageView profileImage = this.activity.profileImage;
				if (profileImage == null) {
					Assertions.throwUninitialized("profile_image");
					throw null;
				}

				profileImage.setImageBitmap(bitmap);
			}
		}

	}
}
