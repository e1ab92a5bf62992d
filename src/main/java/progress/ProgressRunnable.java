/*
 * Sizes a bar's filled view to a percentage of the track view's laid-out width.
 */
package progress;

import android.view.View;
import android.view.ViewGroup;

/**
 * Run once the bar's track (maxView) is laid out: widens the filled part to percent of the track.
 */
public final class ProgressRunnable implements Runnable {
    private final View maxView;
    private final View progressView;
    private final double percent;

    public ProgressRunnable(View maxView, View progressView, double percent) {
        this.maxView = maxView;
        this.progressView = progressView;
        this.percent = percent;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        // Example: a 300 px track at 40 percent gives 120 px. The cast truncates fractions, and a
        // track that is not yet laid out reports 0, so the fill becomes 0.
        params.width = (int) (maxView.getWidth() * percent / 100.0d);
        progressView.setLayoutParams(params);
    }
}
