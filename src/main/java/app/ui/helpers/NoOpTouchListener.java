/*
 * Touch listener that returns false for every event, so touches are not consumed and the view
 * handles them normally.
 */
package app.ui.helpers;

import android.view.MotionEvent;
import android.view.View;

import app.cyrolor.com.UI.InputHeaderEditTextView;

public final class NoOpTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int defaultValue = InputHeaderEditTextView.DEFAULT;
        return false;
    }
}
