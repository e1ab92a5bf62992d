/*
 * Posted work that finishes a screen's setup by kind: kind 2 reveals a button, and every other
 * kind runs BaseActivity.initInputViews on the activity.
 */
package runnables;

import android.app.Activity;
import android.view.View;

import app.baseui.BaseActivity;
import app.cyrolor.com.R;

/**
 * The step a form posts once its data is shown: kind 2 offers the recognised plates (the
 * plate-pick button of the car form); the other kinds lock the form of a screen opened in view mode.
 */
public final class ViewModeRunnable implements Runnable {
    private final int kind;
    private final Activity activity;

    public ViewModeRunnable(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the exact value 2 takes this branch; any other kind, including 0 or a negative one,
        // goes to initInputViews.
        if (kind == 2) activity.findViewById(R.id.btnPickCarPlate).setVisibility(View.VISIBLE);
        else BaseActivity.initInputViews(activity);
    }
}
