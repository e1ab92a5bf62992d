/*
 * Ends the boot once the road database has loaded: it opens MainActivity and finishes the boot
 * activity, which takes it off the back stack.
 */
package app.boot.callbacks;

import android.content.Intent;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.Activity.Main.MainActivity;
import app.cyrolor.com.road.RoadFinder;

public final class RoadDbLoadCallback extends RoadFinder.LoadDBCallback {

    public final BootActivity activity;

    public RoadDbLoadCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnLoadComplete() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    @Override
    public final void OnLoadError() {
    }
}
