/*
 * Keeps several charts moving together when one is dragged or pinched. The library calls
 * onChartTranslate and onChartScale during the gesture and onChartGestureEnd after it. Each of
 * these runs syncCharts, which copies the source's touch matrix to every visible destination. The
 * other callbacks do nothing. A chart hidden during a gesture stays out of step until a later
 * gesture.
 */
package com.zc.mychart.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Keeps other charts scrolled and zoomed like the source chart: whenever a gesture moves or zooms
 * the source, its touch matrix is copied to every visible destination chart.
 */
public class CoupleChartGestureListener implements OnChartGestureListener {

    /**
     * This chart's matrix is only read here, never written.
     */
    private Chart srcChart;
    /**
     * The array is kept as given, so later changes to its elements change which charts follow.
     */
    private Chart[] dstCharts;

    public CoupleChartGestureListener(Chart srcChart, Chart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // A last sync after the gesture leaves every destination on the source's final matrix.
        syncCharts();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    private void syncCharts() {
        // The matrix is read on each call, so it holds the latest drag or zoom.
        Matrix srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        for (Chart dstChart : dstCharts) {
            if (dstChart.getVisibility() == View.VISIBLE) {
                // Each destination gets its own copy, so no two handlers share one Matrix. Passing
                // true makes the destination redraw.
                dstChart.getViewPortHandler().refresh(new Matrix(srcMatrix), dstChart, true);
            }
        }
    }
}
