package eaccident;

import app.cyrolor.com.Activity.EAccident.EAccActivity;

/**
 * Posted after the place of an E-Accident report is confirmed; kind 1 goes on with the submit.
 */
public final class DelayedRefreshRunnable implements Runnable {
    public final EAccActivity activity;
    public final int kind;

    public DelayedRefreshRunnable(EAccActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) activity.submit();
    }
}
