/*
 * A CombinedChart styled as the indicator panel under a K-line chart: it turns a candle list into
 * MACD, KDJ or RSI series and plots them against the right Y axis. initView applies the look once.
 * setBarData then builds the data for the chosen indicator, sets the draw order, and passes the
 * data through the overridden setData, which rebuilds the renderers first. After that it fixes the
 * X range to the entry count, and either resets the zoom to the newest entries or restores the
 * scroll position kept in lowX. The custom renderer is installed in init, which the superclass
 * constructors call.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.zc.mychart.R;
import com.zc.mychart.model.KDJEntrys;
import com.zc.mychart.model.LineType;
import com.zc.mychart.model.MACDEntrys;
import com.zc.mychart.model.RSIEntrys;

import java.util.List;

public class MyBarChart extends CombinedChart {

    /**
     * Passed to setVisibleXRangeMinimum, so zooming in never shows fewer than 20 x units.
     */
    private final float MIN_VISIBLE_COUNT = 20f;     //最小可见数量
    /**
     * Divisor for the initial X zoom in calculateScale.
     */
    private final float X_VISIBLE_RANGE = 40f;       //x轴上可见的最大范围
    private Context mContext;

    public MyBarChart(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MyBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init so it replaces the renderer the superclass just created.
        mRenderer = new MyCombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * 初始化图表控件
     */
    public void initView() {
        setMinOffset(0);
        setDrawBorders(true);
        setBorderColor(ContextCompat.getColor(mContext, R.color.mychart_k_line));
        setBorderWidth(1f);
        setPinchZoom(true);
        // Only X scaling is allowed, and auto min/max refits the Y range to the entries in view
        // while scrolling.
        setScaleYEnabled(false);
        setAutoScaleMinMaxEnabled(true);
        setNoDataText("暂无数据");
        getDescription().setEnabled(false);
        setBackgroundColor(ContextCompat.getColor(mContext, R.color.mychart_background));
        setDragDecelerationFrictionCoef(0.95f);
        setDoubleTapToZoomEnabled(false);

        //底部X轴配置
        mXAxis.setDrawAxisLine(false);
        mXAxis.setDrawGridLines(false);
        mXAxis.setDrawLabels(false);
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //右侧Y轴配置
        mAxisRight.setSpaceTop(0f);
        mAxisRight.setDrawAxisLine(false);
        mAxisRight.setDrawGridLines(false);
        mAxisRight.setTextColor(ContextCompat.getColor(mContext, R.color.mychart_text_gray));
        mAxisRight.setLabelCount(3);
        mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        //左侧Y轴不显示
        mAxisLeft.setEnabled(false);

        //不显示图例
        mLegend.setEnabled(false);
    }

    /**设置BarData数据
     * @param type      指标线类型
     * @param list      响应的数据list
     */
    public void setBarData(LineType type, List<CandleEntry> list, boolean isReset) {
        // A null or empty list clears the chart instead of plotting.
        if(list != null && list.size() > 0) {

            // Read before resetTracking and setData change the view, so the non-reset path can
            // scroll back to the same left edge.
            lowX = getLowestVisibleX();
            resetTracking();

            CombinedData combinedData = new CombinedData();
            LineData lineData = new LineData();

            // Any other LineType adds no data, so an empty CombinedData is set.
            switch (type) {
                case MACD:
                    // Bars come first, so the DEA and DIF lines are drawn on top of the histogram.
                    setDrawOrder(new DrawOrder[]{
                        DrawOrder.BAR, DrawOrder.LINE
                    });
                    MACDEntrys macdEntrys = new MACDEntrys(list);
                    BarData barData = generateBarData(macdEntrys.getMACDs(), macdEntrys.getBarColors(), "MACD");
                    lineData.addDataSet(generateLineDataSet(macdEntrys.getDEAs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_macd_dea), "DEA"));
                    lineData.addDataSet(generateLineDataSet(macdEntrys.getDIFs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_macd_dif), "DIF"));
                    combinedData.setData(barData);
                    combinedData.setData(lineData);
                    break;

                case KDJ:
                    setDrawOrder(new DrawOrder[]{
                        DrawOrder.LINE
                    });
                    KDJEntrys kdjEntrys = new KDJEntrys(list);
                    lineData.addDataSet(generateLineDataSet(kdjEntrys.getKs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_kdj_k), "K"));
                    lineData.addDataSet(generateLineDataSet(kdjEntrys.getDs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_kdj_d), "D"));
                    lineData.addDataSet(generateLineDataSet(kdjEntrys.getJs(), ContextCompat.getColor(mContext, R.color.mychart_k_line_kdj_j), "J"));
                    combinedData.setData(lineData);
                    break;

                case RSI:
                    setDrawOrder(new DrawOrder[]{
                        DrawOrder.LINE
                    });
                    RSIEntrys rsiEntrys = new RSIEntrys(list);
                    lineData.addDataSet(generateLineDataSet(rsiEntrys.getRSI6s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_rsi6), "RSI6"));
                    lineData.addDataSet(generateLineDataSet(rsiEntrys.getRSI12s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_rsi12), "RSI12"));
                    lineData.addDataSet(generateLineDataSet(rsiEntrys.getRSI24s(), ContextCompat.getColor(mContext, R.color.mychart_k_line_rsi24), "RSI24"));
                    combinedData.setData(lineData);
                    break;
            }

            setData(combinedData);

            //setData会重新计算X轴范围，需要重新设置轴的最小值和最大值
            mXAxis.setAxisMinimum(-0.5f);
            mXAxis.setAxisMaximum(list.size() - 0.5f);

            // A reset applies the default zoom and scrolls to the end of the data, showing the
            // latest entries. Otherwise the zoom is kept and the view returns to the saved lowX.
            if(isReset) {
                calculateScale();
                moveViewToX(getXChartMax());
            }else {
                moveViewToX(lowX);
            }

        }else {
            clear();
        }

    }

    // 重新绘制生成Renderer（问题：既设置Data，就得创建Renderers，否则绘制部分没有实现）
    @Override
    public void setData(CombinedData data) {
        ((CombinedChartRenderer)mRenderer).createRenderers();
        super.setData(data);
    }

    /**
     * The lowest visible x, saved between setBarData calls.
     */
    private float lowX = 0;

    /**
     * Sets the zoom floor and then an X scale of range divided by 40. For 200 entries the range is
     * 200, giving a scale of 5, so 40 bars fill the view.
     */
    private void calculateScale() {
        setVisibleXRangeMinimum(MIN_VISIBLE_COUNT);     //最小可见数量
        Matrix save = new Matrix();
        save.setScale(getXRange() / X_VISIBLE_RANGE, 1f);  //初始显示X_VISIBLE_RANGE个柱图形
        // Replaces the current touch matrix with this scale without invalidating. calculateOffsets
        // then recomputes the content area for the new scale.
        mViewPortHandler.refresh(save, this, false);
        calculateOffsets();
    }

    /**
     * 创建绘制柱状图的数据
     */
    private BarData generateBarData(List<BarEntry> entries, List<Integer> colors, String label) {

        // setColors takes the per-bar colour list computed by MACDEntrys. Highlighting is off for
        // the bars, so only the indicator lines react to taps.
        BarDataSet barDataSet = new BarDataSet(entries, label);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);    //是否显示条目数值
        barDataSet.setHighlightEnabled(false);  //禁止显示高亮线、点
        // The left axis is disabled in initView, so every series is scaled on the right axis.
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);   //设置依赖右侧参数

        BarData data = new BarData();
        data.addDataSet(barDataSet);

        return data;
    }

    /**
     * 指标线绘制
     */
    private LineDataSet generateLineDataSet(List<Entry> entries, int color, String label) {

        // Thin lines with no circles or values. Highlighting is on so the marker and highlight
        // line can follow touches.
        LineDataSet lineDataSet = new LineDataSet(entries, label);
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(0.5f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setHighlightEnabled(true);    //显示高亮线，点
        lineDataSet.setHighLightColor(ContextCompat.getColor(mContext, R.color.mychart_high_light_line));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);   //设置依赖右侧参数

        return lineDataSet;

    }


}
