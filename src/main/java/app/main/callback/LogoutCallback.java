/*
 * Handles the logout reply for MainActivity. Errors and unsuccessful replies hide the loading
 * panel and show a toast. Success clears two stored preference keys, opens LoginActivity and
 * finishes the main screen.
 */
package app.main.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.cyrolor.com.Activity.Login.LoginActivity;
import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.services.RvpLG05Logout;
import app.cyrolor.com.services.base.RvpAPIResult;

import id.Assertions;

public final class LogoutCallback extends RvpLG05Logout.Callback {
	public LogoutCallback(MainActivity activity) {
		this.activity = activity;
	}

	public final MainActivity activity;

	@Override
	public final void onFailure(Throwable t, RvpAPIResult result) {
		Assertions.checkParameterNotNull("t", t);
		Assertions.checkParameterNotNull("result", result);
		this.activity.removeLoadingPanel();
		this.activity.showResultToast(null, result);
	}

	@Override
	public final void onResponse(RvpLG05Logout.Response response, RvpAPIResult result) {
		Assertions.checkParameterNotNull("response", response);
		Assertions.checkParameterNotNull("serviceResult", result);
		this.activity.removeLoadingPanel();
		if (!response.isSuccess()) {
			this.activity.showResultToast(response, result);
		} else {
			// Both removed keys are the ones ProfileCallback writes to "RvpConfigMain" (the chosen
			// boot layout and the loading icon), so none of this user's values are left behind.
			// Each remove is applied on its own.
			SharedPreferences.Editor editor = this.activity.getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE).edit();
			editor.remove("iconLoading").apply();
			editor.remove("bootActivity").apply();
			Intent intent = new Intent(this.activity, LoginActivity.class);
			this.activity.startActivity(intent);
			// Finishing the activity takes the main screen off the back stack, so Back from the
			// login screen does not return to it.
			this.activity.finish();
		}
	}
}
