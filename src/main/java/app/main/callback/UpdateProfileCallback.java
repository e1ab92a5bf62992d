/*
 * Handles the reply to a profile update made for a given latitude and longitude. The coordinates
 * captured at construction are written into UserSession only when the server reports success, so a
 * failed update leaves the session location unchanged. Success then shows a message dialog with a
 * success title and an OK button. Failures and unsuccessful replies hide the loading panel and
 * show a toast.
 */
package app.main.callback;

import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.services.RvpPF02UpdateProfile;
import app.cyrolor.com.services.base.RvpAPIResult;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

import id.Assertions;

import app.cyrolor.com.R;

import session.UserSession;

public final class UpdateProfileCallback extends RvpPF02UpdateProfile.Callback {
	public final MainActivity activity;
	/**
	 * The coordinates are held until the reply arrives because this callback, not the caller,
	 * commits them to the session.
	 */
	public final double latitude;
	public final double longitude;

	public UpdateProfileCallback(MainActivity activity, double latitude, double longitude) {
		this.activity = activity;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void onFailure(Throwable t, RvpAPIResult result) {
		Assertions.checkParameterNotNull("t", t);
		Assertions.checkParameterNotNull("result", result);
		this.activity.removeLoadingPanel();
		this.activity.showResultToast(null, result);
	}

	@Override
	public final void onResponse(RvpPF02UpdateProfile.Response response, RvpAPIResult result) {
		Assertions.checkParameterNotNull("response", response);
		Assertions.checkParameterNotNull("serviceResult", result);
		this.activity.removeLoadingPanel();
		if (!response.isSuccess()) {
			this.activity.showResultToast(response, result);
		} else {
			UserSession.Companion.instance().setBaseLocation(this.latitude, this.longitude);
			// MessageDialog is given the number 1 and a fixed message. Its title and button text
			// come from string resources, each checked non-null before the dialog is shown.
			BaseDialog dialog = new MessageDialog(1, "\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e1e\u0e34\u0e01\u0e31\u0e14\u0e02\u0e2d\u0e07\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e07\u0e32\u0e19\u0e17\u0e48\u0e32\u0e19\u0e41\u0e25\u0e49\u0e27");
			MainActivity mainActivity = this.activity;
			String title = mainActivity.getString(R.string.popupTitle_success);
			Assertions.checkExpressionNotNull("getString(R.string.popupTitle_success)", title);
			String okText = this.activity.getString(R.string.ok);
			Assertions.checkExpressionNotNull("getString(R.string.ok)", okText);
			dialog.showMessage(mainActivity, title, okText);
		}

	}
}
