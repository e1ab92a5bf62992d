// Stand-in for daimajia AndroidSwipeLayout's SwipeLayout (not served): a FrameLayout whose last child slides sideways to uncover a drag view.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private DragEdge edge = DragEdge.Right;
    private View dragView;
    private float downX;
    private boolean open;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mode is ignored in this stub, and the surface always slides while the drag view stays
     * put; in the library the mode decides whether the drag view lies beneath the surface or is
     * pulled out with it.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** This layout only slides sideways, so there is no bottom swipe to turn on or off. */
    public void setBottomSwipeEnabled(boolean enabled) {
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addDrag(DragEdge dragEdge, View child) {
        edge = dragEdge;
        dragView = child;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private float limit() {
        float w = dragView == null ? 0 : dragView.getWidth();
        return edge == DragEdge.Left ? w : -w;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) return super.onTouchEvent(ev);
        float max = limit();
        float dx = ev.getX() - downX + (open ? max : 0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                surface().setTranslationX(max < 0 ? Math.max(max, Math.min(0, dx)) : Math.min(max, Math.max(0, dx)));
                for (SwipeListener l : listeners) l.onUpdate(this, (int) surface().getTranslationX(), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both velocities are always reported as 0 here, unlike the library, which passes
                // the velocity of the release.
                for (SwipeListener l : listeners) l.onHandRelease(this, 0, 0);
                setOpen(Math.abs(surface().getTranslationX()) > Math.abs(max) / 2);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOpen(boolean toOpen) {
        for (SwipeListener l : listeners) {
            if (toOpen) l.onStartOpen(this); else l.onStartClose(this);
        }
        surface().setTranslationX(toOpen ? limit() : 0);
        open = toOpen;
        for (SwipeListener l : listeners) {
            if (toOpen) l.onOpen(this); else l.onClose(this);
        }
    }
}
