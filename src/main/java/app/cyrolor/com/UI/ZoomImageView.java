/*
 * Image view that zooms and pans its drawable by editing one Matrix, used with ScaleType.MATRIX.
 * onMeasure fits the drawable into the view at scale 1 and records its fitted size in origWidth
 * and origHeight. Pinch scaling in ScaleListener and double tap both clamp saveScale to the
 * minScale to maxScale range, multiply the matrix by a factor derived from it, then call
 * constrainMatrix to pull the translation back in bounds. saveScale, origWidth, origHeight,
 * viewWidth and viewHeight are shared state that these paths read and write together. The
 * constructor installs a ZoomTouchListener and keeps the gesture detectors it builds in fields
 * exposed through getters.
 */
package app.cyrolor.com.UI;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import id.Assertions;

import app.ui.helpers.ZoomTouchListener;

public final class ZoomImageView extends AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public static final int DEFAULT_MODE = 0;

    public Matrix matrix;
    /**
     * Starts at 0 and is set to 2 when a pinch begins; otherwise it changes only through setMode.
     */
    public int mode;
    /**
     * Scratch buffer for the nine matrix values, allocated in the constructor and refilled on each
     * constrainMatrix call.
     */
    public float[] m;
    public PointF last;
    public PointF start;
    /**
     * Bounds for saveScale, defaulting to 1 and 3; saveScale is the current zoom relative to the
     * fitted size and starts at 1.
     */
    public float minScale;
    public float maxScale;
    public float saveScale;
    /**
     * Size of the drawable after the fit in onMeasure, in pixels; multiplied by saveScale to get
     * the current displayed size.
     */
    public float origWidth;
    public float origHeight;
    public int viewWidth;
    public int viewHeight;
    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleDetector;
    /**
     * Sizes from the last onMeasure pass that got past its early return.
     */
    public int oldMeasuredWidth;
    public int oldMeasuredHeight;

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScaleBegin(@NotNull ScaleGestureDetector scaleGestureDetector) {
            Assertions.checkParameterNotNull("detector", scaleGestureDetector);
            mode = 2;
            return true;
        }

        @Override
        public final boolean onScale(@NotNull ScaleGestureDetector scaleGestureDetector) {
            Assertions.checkParameterNotNull("detector", scaleGestureDetector);
            // f2 keeps the old zoom so that, after clamping, f can be recomputed as the factor
            // that lands exactly on the bound. Example: saveScale 2.5 and factor 1.5 give 3.75,
            // which is above maxScale 3, so saveScale becomes 3 and f becomes 3 / 2.5 = 1.2.
            float f = scaleGestureDetector.getScaleFactor();
            float f2 = saveScale;
            saveScale *= f;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                f = maxScale / f2;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                f = minScale / f2;
            }


            // While the scaled image is no larger than the view in at least one dimension, it is
            // scaled about the view centre; once it exceeds both, it is scaled about the pinch
            // focus point. The centre uses integer division of the view sizes.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
                Matrix matrix = ZoomImageView.this.matrix;
                Assertions.checkNotNull(matrix);
                matrix.postScale(f, f, viewWidth / 2, viewHeight / 2);
            } else {
                Matrix matrix = ZoomImageView.this.matrix;
                Assertions.checkNotNull(matrix);
                matrix.postScale(f, f, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            }

            constrainMatrix();
            // Returning true marks the factor as consumed, so the next getScaleFactor is measured
            // from this event.
            return true;
        }
    }

    @NotNull
    public final float[] getM() {
        float[] f = m;
        if (f == null) {
            Assertions.throwUninitialized("m");
            throw null;
        } else {
            return f;
        }
    }

    public final void setM(@NotNull float[] values) {
        Assertions.checkParameterNotNull("<set-?>", values);

        m = values;
    }

    // Clamps the translation so the scaled image stays within the view bounds.
    public final void constrainMatrix() {
        Matrix matrix = this.matrix;
        Assertions.checkNotNull(matrix);
        matrix.getValues(getM());
        float transX = getM()[Matrix.MTRANS_X];
        float transY = getM()[Matrix.MTRANS_Y];
        float fixTransX;
        float fixTransY;
        float minTrans;
        float maxTrans;
        // When the scaled width fits inside the view, the allowed translation runs from 0 to the
        // leftover space; when it is wider, it runs from minus the overflow to 0, so no gap opens
        // at either edge. Example: viewWidth 1000, origWidth 1000 and saveScale 2 give scaleWidth
        // 2000 and a range of -1000 to 0, so a transX of 50 yields fixTransX -50.
        float scaleWidth = origWidth * saveScale;
        if (scaleWidth <= viewWidth) {
            minTrans = 0F;
            maxTrans = viewWidth - scaleWidth;
        } else {
            minTrans = viewWidth - scaleWidth;
            maxTrans = 0F;
        }
        if (transX < minTrans) {
            fixTransX = -transX + minTrans;
        } else if (transX > maxTrans) {
            fixTransX = -transX + maxTrans;
        } else {
            fixTransX = 0.0F;
        }
        // Applies the same rule vertically, reusing minTrans and maxTrans.
        float scaleHeight = origHeight * saveScale;
        if (scaleHeight <= viewHeight) {
            minTrans = 0F;
            maxTrans = viewHeight - scaleHeight;
        } else {
            minTrans = viewHeight - scaleHeight;
            maxTrans = 0F;
        }
        if (transY < minTrans) {
            fixTransY = -transY + minTrans;
        } else if (transY > maxTrans) {
            fixTransY = -transY + maxTrans;
        } else {
            fixTransY = 0F;
        }

        // Only the matrix field is translated here; this method does not call setImageMatrix
        // itself.
        if (fixTransX != 0F || fixTransY != 0F) {
            Matrix matrix2 = this.matrix;
            Assertions.checkNotNull(matrix2);
            matrix2.postTranslate(fixTransX, fixTransY);
        }
    }

    public final void setMode(int n) {
        mode = n;
    }

    public final void setLast(PointF pointF) {
        Assertions.checkParameterNotNull("<set-?>", pointF);

        last = pointF;
    }

    public final void setStart(PointF pointF) {
        Assertions.checkParameterNotNull("<set-?>", pointF);

        start = pointF;
    }

    public final void setMinScale(float n) {
        minScale = n;
    }

    public final void setMaxScale(float n) {
        maxScale = n;
    }

    public final void setSaveScale(float n) {
        saveScale = n;
    }

    public final void setOrigWidth(float n) {
        origWidth = n;
    }

    public final void setOrigHeight(float n) {
        origHeight = n;
    }

    public final void setViewWidth(int n) {
        viewWidth = n;
    }

    public final void setViewHeight(int n) {
        viewHeight = n;
    }

    public final void setMGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    public final void setMScaleDetector(ScaleGestureDetector scaleDetector) {
        mScaleDetector = scaleDetector;
    }

    public final void setOldMeasuredWidth(int n) {
        oldMeasuredWidth = n;
    }

    public final void setOldMeasuredHeight(int n) {
        oldMeasuredHeight = n;
    }

    public final int getMode() {
        return this.mode;
    }

    public final PointF getLast() {
        return this.last;
    }

    public final PointF getStart() {
        return this.start;
    }

    public final float getMinScale() {
        return this.minScale;
    }

    public final float getMaxScale() {
        return this.maxScale;
    }

    public final float getSaveScale() {
        return this.saveScale;
    }

    public final float getOrigWidth() {
        return this.origWidth;
    }

    public final float getOrigHeight() {
        return this.origHeight;
    }

    public final int getViewWidth() {
        return this.viewWidth;
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final GestureDetector getMGestureDetector() {
        return this.mGestureDetector;
    }

    public final ScaleGestureDetector getMScaleDetector() {
        return this.mScaleDetector;
    }

    public final int getOldMeasuredWidth() {
        return this.oldMeasuredWidth;
    }

    public final int getOldMeasuredHeight() {
        return this.oldMeasuredHeight;
    }

    /**
     * Writes the same field as setMaxScale; the new maximum applies at the next pinch or
     * double-tap clamp.
     */
    public final void setMaxZoom(float x) {
        maxScale = x;
    }

    /**
     * Toggles between the two bounds: exactly at maxScale it returns to minScale, otherwise it
     * jumps to maxScale. The factor is the ratio of new to old scale, so 1.8 to 3 gives about
     * 1.667 and 3 to 1 gives 1/3, applied about the view centre before the translation is clamped.
     */
    public final boolean onDoubleTap(@NotNull MotionEvent motionEvent) {
        Assertions.checkParameterNotNull("e", motionEvent);
        float origScale = saveScale;
        if (saveScale == maxScale) {
            saveScale = minScale;
        } else {
            saveScale = maxScale;
        }

        float mScaleFactor = saveScale / origScale;
        Matrix matrix = ZoomImageView.this.matrix;
        Assertions.checkNotNull(matrix);
        matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
        constrainMatrix();
        return false;
    }

    /**
     * This and the remaining gesture callbacks only check their arguments and return false or
     * nothing.
     */
    public final boolean onDoubleTapEvent(@NotNull MotionEvent motionEvent) {
        Assertions.checkParameterNotNull("e", motionEvent);
        return false;
    }

    public final boolean onDown(@NotNull MotionEvent motionEvent) {
        Assertions.checkParameterNotNull("e", motionEvent);
        return false;
    }

    public final boolean onFling(
            @NotNull MotionEvent motionEvent,
            @NotNull MotionEvent motionEvent2,
            float n,
            float n2) {
        Assertions.checkParameterNotNull("e2", motionEvent2);
        return false;
    }

    public final void onLongPress(@NotNull MotionEvent e) {
        Assertions.checkParameterNotNull("e", e);
    }

    /**
     * Stores the measured spec sizes on every pass; the rest is skipped when either size is 0 or
     * when oldMeasuredHeight equals both the new width and the new height.
     */
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);


        if (oldMeasuredHeight == viewWidth && oldMeasuredHeight == viewHeight || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Recorded only after the early-return check, so later passes compare against these
        // values.
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;


        // At the initial scale, fit the drawable into the view and center it
        if (saveScale == 1.0f) {
            int bmWidth;
            int bmHeight;
            Drawable drawable = getDrawable();

            // Without a drawable, or with a zero intrinsic size, there is nothing to fit, and the
            // method returns before constrainMatrix.
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            bmWidth = drawable.getIntrinsicWidth();
            bmHeight = drawable.getIntrinsicHeight();
            float scaleX = viewWidth / (float) bmWidth;
            float scaleY = viewHeight / (float) bmHeight;
            // The smaller ratio fits the whole drawable inside the view. Example: a 1000x800 view
            // and a 500x500 drawable give scaleX 2 and scaleY 1.6, so scale is 1.6, the image is
            // 800x800, and there are 100 px of horizontal padding on each side and none
            // vertically.
            float scale = Math.min(scaleX, scaleY);
            Matrix matrix = ZoomImageView.this.matrix;
            Assertions.checkNotNull(matrix);
            matrix.setScale(scale, scale);
            float redundantYSpace = viewHeight - scale * bmHeight;
            float redundantXSpace = viewWidth - scale * bmWidth;
            redundantXSpace /= 2.0F;
            redundantYSpace /= 2.0F;
            Matrix matrix2 = ZoomImageView.this.matrix;
            Assertions.checkNotNull(matrix2);
            matrix2.postTranslate(redundantXSpace, redundantYSpace);
            // These reduce to scale * bmWidth and scale * bmHeight, 800x800 in the example;
            // onScale and constrainMatrix use them as the size at saveScale 1.
            origWidth = viewWidth - 2 * redundantXSpace;
            origHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }
        // Runs on every pass past the early returns, including when saveScale is not 1 and the fit
        // was skipped.
        constrainMatrix();
    }

    public final boolean onScroll(
            @NotNull MotionEvent motionEvent,
            @NotNull MotionEvent motionEvent2,
            float n,
            float n2) {
        Assertions.checkParameterNotNull("e2", motionEvent2);
        return false;
    }

    public final void onShowPress(@NotNull MotionEvent e) {
        Assertions.checkParameterNotNull("e", e);
    }

    public final boolean onSingleTapConfirmed(@NotNull MotionEvent motionEvent) {
        Assertions.checkParameterNotNull("e", motionEvent);
        return false;
    }

    public final boolean onSingleTapUp(@NotNull MotionEvent e) {
        Assertions.checkParameterNotNull("e", e);
        return false;
    }

    public ZoomImageView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // Zoom defaults are set before any callback can read them.
        this.last = new PointF();
        this.start = new PointF();
        this.minScale = 1.0F;
        this.maxScale = 3.0F;
        this.saveScale = 1.0F;

        Assertions.checkParameterNotNull("context", context);
        this.setClickable(true);
        // This view serves as both the gesture listener and the double-tap listener, so double
        // taps reach onDoubleTap; pinches go to an inner ScaleListener.
        this.mGestureDetector = new GestureDetector(context, (GestureDetector.OnGestureListener) this);
        this.mGestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) this);
        this.mScaleDetector = new ScaleGestureDetector(context, (ScaleGestureDetector.OnScaleGestureListener) (new ScaleListener()));
        // The matrix and the nine-value buffer must exist before setImageMatrix below and before
        // the scale and measure code asserts them non-null.
        matrix = new Matrix();
        this.m = new float[9];

        this.setImageMatrix(this.matrix);
        // The MATRIX scale type makes the view draw the drawable with the image matrix instead of
        // its own fitting.
        this.setScaleType(ScaleType.MATRIX);
        this.setOnTouchListener(new ZoomTouchListener(this,1));
    }
}
