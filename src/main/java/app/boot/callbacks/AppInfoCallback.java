/*
 * Handles the app-info reply during boot. A failed reply only shows a toast. A reply with no user
 * info clears two boot keys from the "RvpConfigMain" preferences and sends the user to
 * LoginActivity. Otherwise the data goes into the RvpAppInfo singleton and the road database is
 * loaded, and RoadDbLoadCallback then opens the main screen.
 */
package app.boot.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.Activity.Login.LoginActivity;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.road.RoadFinder;
import app.cyrolor.com.services.RvpOA02GetAppInfo;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class AppInfoCallback extends RvpOA02GetAppInfo.Callback {

    public final BootActivity activity;

    public AppInfoCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(RvpOA02GetAppInfo.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
            return;
        }
        // True when the data is null or its user info is null; either case takes the login path
        // instead of loading the road database.
        if ((response.getData() == null) || ((response.getData() != null) ? response.getData().getUserInfo() : null) == null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE).edit();
            editor.remove("iconLoading").apply();
            editor.remove("bootActivity").apply();
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(loginIntent);
            activity.finish();
            return;
        }
        // The app info is stored before the road load starts, and completing that load is what
        // opens MainActivity.
        RvpAppInfo.Companion.instance().set(response.getData());
        RoadFinder.instance().loadDB(activity, new RoadDbLoadCallback(activity));
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        activity.showResultToast(null, result);
    }
}
