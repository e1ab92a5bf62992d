package app.boot.callbacks;

import android.app.Activity;
import android.view.View;

/**
 * Button of the boot screen's blocking dialogs (kind 0: no network, kind 1: update required):
 * closes every screen and ends the process.
 */
public final class CloseAppListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public CloseAppListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.finishAffinity();
        System.exit(0);
    }
}
