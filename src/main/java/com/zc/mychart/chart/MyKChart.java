/*
 * Draws candlesticks from a list of CandleEntry and overlays indicator lines (SMA, EMA or BOLL)
 * computed from that same list, all on the right axis. initView must run first: it applies the
 * styling, sets up the axes and legend, creates both marker views and installs the x-axis label
 * formatter. setCandleData copies the entries into mCandleEntries, where the formatter reads
 * labels. It then pads the x bounds, zooms to about 40 units and attaches the overlay, scrolling
 * to the newest candle. setLineData alone swaps the overlay on the existing candles. drawMarkers
 * draws both markers at the first highlight.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.zc.mychart.R;
import com.zc.mychart.model.BOLLEntrys;
import com.zc.mychart.model.EMAEntrys;
import com.zc.mychart.model.LineType;
import com.zc.mychart.model.MAEntrys;

import java.util.ArrayList;
import java.util.List;

public class MyKChart extends CombinedChart {

    private Context mContext;

    /**
     * Passed to setVisibleXRangeMinimum, so pinch zoom can never narrow the view below 20 x units.
     */
    private final float MIN_VISIBLE_COUNT = 20;

    /**
     * Default width of the view in x units after new candles load; calculateScale divides the full
     * x range by this to get the zoom factor.
     */
    private final float X_VISIBLE_RANGE = 40;

    public MyKChart(Context context) {
        super(context);
        mContext = context;
    }

    public MyKChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyKChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * The x-axis renderer is built with the right-axis transformer because every data set here
     * depends on the right axis and initView disables the left one.
     */
    @Override
    protected void init() {
        super.init();
        mXAxisRenderer = new MyXAxisRender(mViewPortHandler, mXAxis, mRightAxisTransformer);

    }

    /**
     * Acts as a toggle: while a highlight exists, any new highlight request clears it instead of
     * moving it, so a second tap hides the markers.
     */
    @Override
    public void highlightValue(Highlight high, boolean callListener) {
        if (!valuesToHighlight()) {
            super.highlightValue(high, callListener);
        } else {
            super.highlightValue(null, callListener);
        }
    }

    public void initView() {
        // Shared by the border and the grid lines of both axes.
        int lineColor = ContextCompat.getColor(mContext, R.color.mychart_k_line);

        //设置图距
        setMinOffset(0);
        setDrawBorders(true);
        setBorderColor(lineColor);
        setBorderWidth(1);
        //设置拖拽
        setPinchZoom(true);
        // Only horizontal zoom is allowed; with auto-scale enabled below, the y range follows the
        // candles currently visible.
        setScaleYEnabled(false);
        //设置自动缩放
        setAutoScaleMinMaxEnabled(true);
        setNoDataText("暂无数据");
        getDescription().setEnabled(false);//设置描述
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.mychart_background));//设置背景
        // Candles are drawn first so the indicator lines appear on top of them.
        setDrawOrder(new DrawOrder[]{DrawOrder.CANDLE, DrawOrder.LINE});//设置绘制顺序
        setDragDecelerationFrictionCoef(0.95f);
        setDoubleTapToZoomEnabled(false);

        //刻度样式
        markerViewX = new MarkerViewX(mContext, R.layout.view_marker);
        markerViewY = new MarkerViewY(mContext, R.layout.view_marker);
        markerViewX.setChartView(this);
        markerViewY.setChartView(this);

        //x轴
        mXAxis.setDrawAxisLine(false);
        mXAxis.setDrawGridLines(true);
        mXAxis.setGridColor(lineColor);
        //设置偏移
        mXAxis.setYOffset(20f);
        //设置坐标轴个数
        mXAxis.setLabelCount(5);
        //设置坐标轴字体颜色
        mXAxis.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        //设置坐标轴在底部
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are found by truncating the axis value to a list index, e.g. 3.7 becomes candle
        // 3, so labels match only when each entry's x equals its position in the list.
        mXAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The padded minimum -0.5 truncates to 0 and still gets a label. Values past
                // either end produce an empty label.
                if (((int) value) > -1 && ((int) value) < mCandleEntries.size()) {
                    try {
                        Object data = mCandleEntries.get((int) value).getData();
                        if (data != null) {
                            return data.toString();
                        } else {
                            return "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }

        });


        //右侧y轴
        mAxisRight.setDrawGridLines(true);
        mAxisRight.setGridColor(lineColor);
        mAxisRight.setTextColor(ContextCompat.getColor(mContext,R.color.mychart_text_gray));
        mAxisRight.setLabelCount(5);
        //轴线边标数字在图内或图外
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        mAxisLeft.setEnabled(false);//设置左侧不可见

        //图例，类似于设置的标题
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//位于图表上方
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//位于最右方
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//水平排列
        mLegend.setDrawInside(true);//显示在图表内
        mLegend.setForm(Legend.LegendForm.SQUARE);//选择折现最前方的形状
        mLegend.setTextColor(Color.WHITE);
        mLegend.setXOffset(20f);
    }


    /**
     * Both markers are null until initView creates them.
     */
    private MarkerViewX markerViewX;//x轴的刻度
    private MarkerViewY markerViewY;//y轴的刻度


    /**
     * 重给图表设置数据
     *
     * @param list K线数据
     */
    public void setCandleData(LineType klineType, List<CandleEntry> list) {
        // A null or empty list clears the whole chart rather than keeping old candles.
        if (list != null && list.size() > 0) {
            resetTracking();
            // Also replaces mCandleEntries, so the x-axis labels follow the new list.
            CandleData candleData = generateCandleData(list);
            // A fresh CombinedData drops any previous overlay; setLineData adds the new one
            // afterwards.
            CombinedData combinedData = new CombinedData();
            combinedData.setData(candleData);

            //设置x轴范围
            mXAxis.setAxisMinimum(combinedData.getXMin() - 0.5f);
            mXAxis.setAxisMaximum(combinedData.getXMax() + 0.5f);
            setData(combinedData);
            // Must follow setData because it reads the x range of the new data.
            calculateScale();//缩放显示范围
            // The true flag makes the overlay step scroll to the newest candle instead of just
            // redrawing.
            setLineData(klineType, list, true);
        }else{
            clear();
        }
    }

    /**
     * Recomputes the overlay for the current candles without moving the viewport; the list must be
     * the full candle list, as the private overload notes.
     */
    public void setLineData(LineType klineType, List<CandleEntry> list) {
        setLineData(klineType,list,false);

    }

    //list必须是Kdata的总共的list，否则无法生成MAentries等
    private void setLineData(LineType klineType, List<CandleEntry> list, boolean isReset) {
        // An empty or null list clears the whole chart, candles included.
        if (list != null && list.size() > 0) {
            //设置折线
            LineData lineData = new LineData();
            // A type other than SMA, EMA or BOLL leaves lineData empty, which removes any overlay.
            switch (klineType) {
                case SMA:
                    MAEntrys maEntrys = new MAEntrys(list);
                    LineDataSet ma5 =  generateLineDataSet(maEntrys.getMA5s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ma5), "MA5");
                    LineDataSet ma10 =  generateLineDataSet(maEntrys.getMA10s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ma10), "MA10");
                    LineDataSet ma20 =  generateLineDataSet(maEntrys.getMA20s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ma20), "MA20");
                    lineData.addDataSet(ma5);
                    lineData.addDataSet(ma10);
                    lineData.addDataSet(ma20);
                    break;
                case EMA:
                    EMAEntrys emaEntrys = new EMAEntrys(list);
                    LineDataSet ema20 =  generateLineDataSet(emaEntrys.getEMAs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_ema), "EMA20");
                    lineData.addDataSet(ema20);
                    break;
                case BOLL:
                    BOLLEntrys bollEntrys = new BOLLEntrys(list);
                    LineDataSet up =  generateLineDataSet(bollEntrys.getUPs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_boll_up), "UP");
                    LineDataSet mb =  generateLineDataSet(bollEntrys.getMBs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_boll_mid), "MB");
                    LineDataSet dn =  generateLineDataSet(bollEntrys.getDNs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_boll_down), "DN");
                    lineData.addDataSet(up);
                    lineData.addDataSet(mb);
                    lineData.addDataSet(dn);
                    break;
            }
            // Without existing candle data there is nothing to attach to, so the overlay is
            // discarded.
            CombinedData combinedData = getCombinedData();
            if (combinedData != null) {
                // Replaces only the line part; the candle data already in combinedData is kept.
                combinedData.setData(lineData);
                // Calling setData again makes the chart recompute its bounds now that lines were
                // added.
                setData(combinedData);
                if (isReset) {
                    // Scrolls so the right edge shows the latest candle after a full reload.
                    moveViewToX(getXChartMax());
                } else {
                    invalidate();//刷新图形
                }
            }
        }else{
            clear();
        }
    }

    /**
     * 设置默认显示范围
     */
    private void calculateScale() {
        // Sets the zoom limit before the matrix is applied, so the limit already holds when the
        // new scale is set.
        setVisibleXRangeMinimum(MIN_VISIBLE_COUNT);
        Matrix matrix = new Matrix();
        // Example: an axis of -0.5..199.5 has range 200, giving scale 200 / 40 = 5, so 40 units
        // fill the view.
        matrix.setScale(getXRange() / X_VISIBLE_RANGE, 1f);
        // Replaces the touch matrix outright, discarding any earlier pan or zoom; false skips the
        // immediate redraw.
        mViewPortHandler.refresh(matrix, this, false);
        // Recomputes offsets and transformers so the new scale takes effect on the next draw.
        calculateOffsets();

    }


    /**
     * Holds the most recent candle list for the x-axis formatter; only generateCandleData replaces
     * it.
     */
    private List<CandleEntry> mCandleEntries = new ArrayList<>();

    private CandleData generateCandleData(List<CandleEntry> list) {
        CandleDataSet dataSet = new CandleDataSet(list, "");
        // Right-axis dependency matches the line sets and the renderer set up in init.
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);//设置依赖右侧边数据
        dataSet.setShadowWidth(0.7f);
        dataSet.setDecreasingColor(ContextCompat.getColor(mContext, R.color.mychart_fall_green));//设置开盘价大于收盘价颜色（下降）
        dataSet.setDecreasingPaintStyle(Paint.Style.FILL);//设置开盘价大于收盘价填充
        dataSet.setIncreasingColor(ContextCompat.getColor(mContext, R.color.mychart_rose_red));//设置开盘价小于收盘价颜色（上升）
        dataSet.setIncreasingPaintStyle(Paint.Style.FILL);//设置开盘价小于收盘价填充
        dataSet.setNeutralColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        dataSet.setShadowColorSameAsCandle(true);
        // Only this set shows highlight lines; line sets disable highlighting, so taps always land
        // on candles.
        dataSet.setHighlightLineWidth(0.5f);//设置点击交点后显示高亮线宽
        dataSet.setHighLightColor(ContextCompat.getColor(mContext, R.color.mychart_high_light_line));//设置点击交点后显示交高亮线颜色
        dataSet.setDrawValues(false);//设置不显示具体数值
        CandleData candleData = new CandleData();
        candleData.addDataSet(dataSet);

        // Cleared before adding so the list holds exactly the new entries, never a mix with the
        // previous load.
        mCandleEntries.clear();
        mCandleEntries.addAll(list);
        return candleData;
    }


    private LineDataSet generateLineDataSet(List<Entry> entries, int color, String label) {
        LineDataSet lineDataSet = new LineDataSet(entries, label);
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(0.5f);
        lineDataSet.setDrawCircles(false);//设置不画圈
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//设置不显示数值
        // Keeps highlights on the candle set, which drawMarkers relies on when it looks the index
        // up in the candle data.
        lineDataSet.setHighlightEnabled(false);//设置点击交点后不显示高亮线
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);//依赖右轴
        return lineDataSet;
    }


    /**
     * 绘制刻度
     *
     * @param canvas canvas
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        // Draws nothing before initView, when markers are turned off, or when there is no
        // highlight.
        if (markerViewX == null || markerViewY == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        // Only the first highlight is used, even if several are set.
        Highlight highlight = mIndicesToHighlight[0];
        // Highlights come from the candle set alone, and the index names a set of the candle data.
        IDataSet dataSet = mData.getCandleData().getDataSetByIndex(highlight.getDataSetIndex());
        Entry e = mData.getEntryForHighlight(mIndicesToHighlight[0]);

        int entryIndex = dataSet.getEntryIndex(e);
        // Skips entries not yet revealed by the x animation, e.g. with 100 entries and phase 0.5,
        // index 60 exceeds 50 and is not drawn.
        if (e == null || entryIndex > dataSet.getEntryCount() * mAnimator.getPhaseX()) {
            return;
        }
        // Pixel position of the highlighted point, shared by both markers.
        float[] pos = getMarkerPosition(highlight);
        // check bounds
        if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
            return;
        }
        // callbacks to update the content
        markerViewX.refreshContent(e, highlight);
        markerViewY.refreshContent(e, highlight);
        // draw the markerView
        markerViewX.draw(canvas, pos[0], pos[1]);
        markerViewY.draw(canvas, pos[0], pos[1]);
    }


}
