/*
 * Handles touches on a ZoomImageView. Every event is first passed to the view's scale and gesture
 * detectors. This listener then tracks a one-finger drag through the view's shared mode, last and
 * start fields, translating the view's matrix by each move and constraining it. After every event
 * the matrix is applied and the view redrawn. It always returns true.
 */
package app.ui.helpers;

import android.view.MotionEvent;
import android.view.View;

import app.cyrolor.com.UI.ZoomImageView;

/** Drags and pinch-zooms a ZoomImageView: kind 1 feeds its gesture detectors and moves its matrix. */
public final class ZoomTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public final ZoomImageView view;
    public final int kind;

    public ZoomTouchListener(ZoomImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors get every event before the switch, so pinch and gesture handling runs
        // whatever the drag mode is.
        view.mScaleDetector.onTouchEvent(event);
        view.mGestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // last holds the previous pointer position for step-by-step moves; start keeps
                // where the gesture began.
                view.last.set(x, y);
                view.start.set(x, y);
                view.mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (view.mode == DRAG) {
                    // Moves only by the change since the last event: going from (100, 200) to
                    // (110, 195) translates by (10, -5).
                    view.matrix.postTranslate(x - view.last.x, y - view.last.y);
                    // Called after each translation so the image's position is corrected before it
                    // is drawn.
                    view.constrainMatrix();
                    // Updated after the translation, so the next move is measured from this point.
                    view.last.set(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the drag, so the finger left after a pinch does not pan
                // until a new ACTION_DOWN.
                view.mode = NONE;
                break;
        }
        // Applied on every event, so changes the detectors made to the matrix are drawn as well.
        view.setImageMatrix(view.matrix);
        view.invalidate();
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
