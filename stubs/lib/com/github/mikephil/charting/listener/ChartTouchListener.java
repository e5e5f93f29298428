// Stand-in for MPAndroidChart v3.0.0 (com.github.mikephil.charting), written for this project from its callers.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The chart's gestures: a tap selects the value under the finger (a tap on the selected value, or
 * on nothing, clears it), a drag scrolls, a fling keeps scrolling and slows down by the chart's
 * friction each frame, a pinch zooms, a double tap zooms in when allowed. Every gesture is
 * reported to the chart's OnChartGestureListener.
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    public enum ChartGesture {
        /**
         * Unlike the library's enum, this one has no ROTATE gesture.
         */
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected ChartGesture mLastGesture = ChartGesture.NONE;
    private final Chart<?> mChart;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private MotionEvent mCurrentEvent;
    private float mDecelerationVelocity;
    private long mDecelerationLastTime;

    private final Runnable mDeceleration = new Runnable() {
        @Override
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // The library's deceleration slows both the x and y velocities and keeps running until
            // both fall below 0.01, while this stub carries on only along x and stops once the x
            // velocity is under 1 pixel per second.
            mDecelerationVelocity *= mChart.getDragDecelerationFrictionCoef();
            float dX = mDecelerationVelocity * (now - mDecelerationLastTime) / 1000f;
            mDecelerationLastTime = now;
            translate(mCurrentEvent, dX, 0f);
            if (Math.abs(mDecelerationVelocity) >= 1f) {
                mChart.postOnAnimation(this);
            } else {
                stopDeceleration();
            }
        }
    };

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mScaleDetector = new ScaleGestureDetector(chart.getContext(), this);
    }

    public boolean onTouch(MotionEvent event) {
        mCurrentEvent = event;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopDeceleration();
            mLastGesture = ChartGesture.NONE;
            if (l != null) {
                l.onChartGestureStart(event, mLastGesture);
            }
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && l != null) {
            l.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    public void stopDeceleration() {
        mDecelerationVelocity = 0f;
        mChart.removeCallbacks(mDeceleration);
    }

    private void translate(MotionEvent event, float dX, float dY) {
        ViewPortHandler handler = mChart.getViewPortHandler();
        Matrix matrix = new Matrix(handler.getMatrixTouch());
        matrix.postTranslate(dX, dY);
        handler.refresh(matrix, mChart, true);
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartTranslate(event, dX, dY);
        }
    }

    private void zoom(MotionEvent event, float scaleX, float scaleY, float x, float y) {
        ViewPortHandler handler = mChart.getViewPortHandler();
        Matrix matrix = new Matrix(handler.getMatrixTouch());
        matrix.postScale(scaleX, scaleY, x - handler.contentLeft(), y - handler.contentBottom());
        handler.refresh(matrix, mChart, true);
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartScale(event, scaleX, scaleY);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mChart.isDragEnabled() || e2.getPointerCount() > 1) {
            return false;
        }
        mLastGesture = ChartGesture.DRAG;
        ViewParent parent = mChart.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        translate(e2, -distanceX, mChart.isScaleYEnabled() ? -distanceY : 0f);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        if (mChart.isDragEnabled() && mChart.getDragDecelerationFrictionCoef() > 0f) {
            mDecelerationVelocity = velocityX;
            mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
            mChart.postOnAnimation(mDeceleration);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        // Unlike the library, which skips highlighting when highlight per tap is disabled on the
        // chart, this stub highlights on every single tap.
        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
        Highlight[] current = mChart.getHighlighted();
        boolean same = h != null && mChart.valuesToHighlight() && h.equalTo(current[0]);
        mChart.highlightValue(same ? null : h, true);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        if (mChart.isDoubleTapToZoomEnabled()) {
            zoom(e, mChart.isScaleXEnabled() ? 1.4f : 1f, mChart.isScaleYEnabled() ? 1.4f : 1f, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean scaleX = mChart.isScaleXEnabled(), scaleY = mChart.isScaleYEnabled();
        if (!scaleX && !scaleY) {
            return false;
        }
        float fx = detector.getScaleFactor(), fy = fx;
        if (!mChart.isPinchZoomEnabled()) {
            fx = detector.getPreviousSpanX() > 0 ? detector.getCurrentSpanX() / detector.getPreviousSpanX() : 1f;
            fy = detector.getPreviousSpanY() > 0 ? detector.getCurrentSpanY() / detector.getPreviousSpanY() : 1f;
        }
        if (!scaleX) {
            fx = 1f;
        }
        if (!scaleY) {
            fy = 1f;
        }
        mLastGesture = scaleX && scaleY ? ChartGesture.PINCH_ZOOM : scaleX ? ChartGesture.X_ZOOM : ChartGesture.Y_ZOOM;
        zoom(mCurrentEvent, fx, fy, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
