/*
 * Hosts three charts from the k_view layout: a candle chart, a bar chart below it, and a line
 * chart shown for the MIN1 time type. init must run once before onResume; it binds views, wires
 * listeners, aligns the plot edges and shows the loading overlay. While resumed, a repeating timer
 * asks the listener for data of the current time type, at an interval chosen by the time buttons.
 * Replies come through one shared callback: line-chart results apply only while the type is MIN1,
 * and candle results only when their type matches the current one. Candle lists are cached per
 * type in kMap, so indicator buttons redraw from the cache without a new request.
 */
package com.zc.mychart.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.zc.mychart.R;
import com.zc.mychart.model.KTimeType;
import com.zc.mychart.model.LineType;
import com.zc.mychart.utils.MyTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyKView extends RelativeLayout {

    private View mRootView;

    /**
     * All three groups share one change listener that tells buttons apart by id alone.
     */
    private RadioGroup rg_time_type,rg_k_type,rg_bar_type;

    private MyKChart mKChart;

    private MyBarChart mBarChart;

    private MyLineChart mLineChart;

    /**
     * Loading overlay, shown when a time type is chosen and hidden when its data arrives.
     */
    private View rl_loading;

    /**
     * Panel showing open, close, high and low of the selected candle.
     */
    private View ll_marker;

    private TextView tv_high_marker,tv_low_marker,tv_open_marker,tv_close_marker;

    /**
     * At most one timer exists; startTimer finishes any previous one first.
     */
    private MyTimer myTimer;

    private MyChartListener myChartListener;

    /**
     * Last candle list received per time type; it can hold null after a failed request.
     */
    private Map<KTimeType,List<CandleEntry>> kMap = new HashMap<>();

    private KTimeType mTimeType = KTimeType.MIN1;

    private LineType mKlineType = LineType.SMA;

    private LineType mBarLineType = LineType.MACD;

    /**
     * Poll period in milliseconds; showChart changes it, and it takes effect when the next timer
     * is created.
     */
    private long mCountDownInterval = 30 * 1000L;


    public MyKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot returns this layout itself, so mRootView is this view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.k_view, this, true);
    }


    /**
     * Order matters: views must be found before listeners and chart setup use them, and offsets
     * are aligned only after the charts are styled. Polling does not start here; onResume starts
     * it.
     */
    public void init(MyChartListener listener) {
        myChartListener = listener;
        findViews();
        setListeners();
        initView();
        setOffset();
        loading();
    }

    public void onResume() {
        startTimer();
    }

    public void onPause() {
        stopTimer();
    }

    private void findViews(){
        ll_marker = mRootView.findViewById(R.id.ll_marker);

        rl_loading = mRootView.findViewById(R.id.rl_loading);

        tv_open_marker = (TextView) mRootView.findViewById(R.id.tv_open_marker);

        tv_close_marker = (TextView) mRootView.findViewById(R.id.tv_close_marker);

        tv_high_marker = (TextView) mRootView.findViewById(R.id.tv_high_marker);

        tv_low_marker = (TextView) mRootView.findViewById(R.id.tv_low_marker);

        rg_time_type = (RadioGroup) mRootView.findViewById(R.id.rg_time_type);

        rg_k_type = (RadioGroup) mRootView.findViewById(R.id.rg_k_type);

        rg_bar_type = (RadioGroup) mRootView.findViewById(R.id.rg_bar_type);

        mKChart = (MyKChart) mRootView.findViewById(R.id.mKChart);

        mBarChart = (MyBarChart) mRootView.findViewById(R.id.mBarChart);

        mLineChart = (MyLineChart) mRootView.findViewById(R.id.mLineChart);
    }

    private void setListeners() {
        // One shared instance serves all groups, so ids must be unique across the three groups.
        rg_time_type.setOnCheckedChangeListener(getCheckedChangeListener());

        rg_k_type.setOnCheckedChangeListener(getCheckedChangeListener());

        rg_bar_type.setOnCheckedChangeListener(getCheckedChangeListener());

        mKChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                MyKView.this.showMarkerView(e);
                // The candle chart's Highlight is passed on unchanged, so the bar chart highlights
                // the same x position.
                mBarChart.highlightValues(new Highlight[]{h});
            }

            @Override
            public void onNothingSelected() {
                hideMarkerView();
                // A one-element array holding null leaves the bar chart with no valid highlight.
                mBarChart.highlightValues(new Highlight[]{null});
            }
        });
    }

    private void initView() {
        mKChart.initView();
        mBarChart.initView();
        mLineChart.initView();

        mKChart.setOnChartGestureListener(new CoupleChartGestureListener(mKChart,new Chart[]{mBarChart}));
        // The bar chart forwards every touch to the candle chart and consumes it, so dragging on
        // the bars moves the candles.
        mBarChart.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKChart.dispatchTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * Pads whichever chart has the smaller side offset by the difference, so both plot areas line
     * up. Example: candle left 40px and bar left 10px give the bar chart an extra left offset of
     * 30px in dp. Equal offsets add zero to the candle chart.
     */
    private void setOffset() {

        float lineLeft = mKChart.getViewPortHandler().offsetLeft();
        float barLeft = mBarChart.getViewPortHandler().offsetLeft();
        float lineRight = mKChart.getViewPortHandler().offsetRight();
        float barRight = mBarChart.getViewPortHandler().offsetRight();


        if (barLeft < lineLeft) {
            // setExtraLeftOffset takes dp, hence the conversion from the pixel difference.
            float offsetLeft = Utils.convertPixelsToDp(lineLeft - barLeft);
            mBarChart.setExtraLeftOffset(offsetLeft);
        }else{
            float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            mKChart.setExtraLeftOffset(offsetLeft);
        }

        if (barRight < lineRight) {
            float offsetRight = Utils.convertPixelsToDp(lineRight - barRight);
            mBarChart.setExtraRightOffset(offsetRight);
        }else{
            float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            mKChart.setExtraRightOffset(offsetRight);
        }
    }

    private void startTimer() {
        // Stopping first keeps a single timer polling after repeated calls.
        stopTimer();
        // A total of Long.MAX_VALUE keeps the timer running until stopTimer. Each tick reads
        // mTimeType at that moment, so a switch made mid-period is picked up on the next tick.
        myTimer = new MyTimer(Long.MAX_VALUE,mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (myChartListener != null) {
                    myChartListener.getKLineData(mTimeType,getCallBack());
                }
            }
        };
        myTimer.start();
    }

    private void stopTimer() {
        if (myTimer != null) {
            myTimer.finishTimer();
            myTimer = null;
        }
    }

    /**
     * Created once on first use and reused for every request.
     */
    private MyChartCallBack myChartCallBack;

    private MyChartCallBack getCallBack() {
        if (myChartCallBack == null) {
            myChartCallBack = new MyChartCallBack() {
                @Override
                public void onSuccess(List<Entry> list, float close, float high, float low) {
                    setLineData(list,close,high,low);

                }

                @Override
                public void onSuccess(List<CandleEntry> list, KTimeType kTimeType) {
                    setKData(list,kTimeType);

                }

                @Override
                public void onfailed(KTimeType kTimeType) {
                    // A MIN1 failure passes null to the line chart; other types go through
                    // setKData, which caches null and clears the candle chart.
                    if (kTimeType == KTimeType.MIN1) {
                        setLineData(null,0,0,0);
                    }else{
                        setKData(null,kTimeType);
                    }
                }
            };
        }
         return myChartCallBack;
    }

    private RadioGroup.OnCheckedChangeListener changeListener;

    private RadioGroup.OnCheckedChangeListener getCheckedChangeListener() {
        if (changeListener == null) {
            changeListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each time button sets its own poll period, e.g. 30 minutes polls every 5 *
                    // 60 * 1000 = 300000 ms.
                    if (checkedId == R.id.rb_1_min) {
                        showChart(KTimeType.MIN1,30 * 1000L);
                    }else if (checkedId == R.id.rb_5_min) {
                        showChart(KTimeType.MIN5,60 * 1000L);
                    }else if (checkedId == R.id.rb_15_min) {
                        showChart(KTimeType.MIN15,60 * 1000L);
                    }else if (checkedId == R.id.rb_30_min) {
                        showChart(KTimeType.MIN30,5 * 60 * 1000L);
                    }else if (checkedId == R.id.rb_60_min) {
                        showChart(KTimeType.HOUR,10 * 60 * 1000L);
                    }else if (checkedId == R.id.rb_day) {
                        showChart(KTimeType.DAY,60 * 60 * 1000L);
                    }else if(checkedId == R.id.rb_sma){
                        checkKRadio(LineType.SMA);
                    }else if(checkedId == R.id.rb_ema){
                        checkKRadio(LineType.EMA);
                    }else if(checkedId == R.id.rb_boll){
                        checkKRadio(LineType.BOLL);
                    }else if(checkedId == R.id.rb_macd){
                        checkBarRadio(LineType.MACD);
                    }else if(checkedId == R.id.rb_kdj){
                        checkBarRadio(LineType.KDJ);
                    }else if(checkedId == R.id.rb_rsi){
                        checkBarRadio(LineType.RSI);
                    }
                }
            };
        }
        return changeListener;
    }

    private void setLineData(List<Entry> list,float yesterdayClose,float dayHigh,float dayLow) {
        // Results arriving after the user left MIN1 are ignored.
        if (mTimeType == KTimeType.MIN1) {
            cancelLoading();
            showLineChart();
            mLineChart.setLineData(list,yesterdayClose,dayHigh,dayLow);
        }
    }

    private void setKData(List<CandleEntry> list,KTimeType kTimeType) {
        // Drops replies for a time type the user has already switched away from.
        if (kTimeType == mTimeType) {
            cancelLoading();
            hideLineChart();

            // Cached before drawing, so later indicator switches reuse this list.
            kMap.put(mTimeType, list);
            mKChart.setCandleData(mKlineType, list);
            mBarChart.setBarData(mBarLineType, list, true);
        }
    }

    private void showChart(KTimeType timeType,long interval) {
        // The old charts stay visible under the loading overlay until the new type's data arrives.
        mTimeType = timeType;
        mCountDownInterval = interval;
        loading();
        startTimer();
    }

    private void checkKRadio(LineType lineType) {
        mKlineType = lineType;
        // With nothing cached for this type, the list is null and the candle chart is cleared.
        mKChart.setLineData(mKlineType, kMap.get(mTimeType));
    }

    private void checkBarRadio(LineType lineType) {
        mBarLineType = lineType;
        mBarChart.setBarData(mBarLineType, kMap.get(mTimeType),false);
    }


    private void hideMarkerView() {
        ll_marker.setVisibility(GONE);
    }

    private void showMarkerView(Entry entry) {
        // The cast holds because only the candle set accepts highlights in the candle chart.
        CandleEntry candleEntry = (CandleEntry) entry;
        tv_open_marker.setText(getSpanText("开盘 " + candleEntry.getOpen()));
        tv_close_marker.setText(getSpanText("收盘 " + candleEntry.getClose()));
        tv_high_marker.setText(getSpanText("最高 " + candleEntry.getHigh()));
        tv_low_marker.setText(getSpanText("最低 " + candleEntry.getLow()));
        if (ll_marker.getVisibility() == GONE) {
            ll_marker.setVisibility(VISIBLE);
        }
    }

    private SpannableString getSpanText(String s) {
        SpannableString spannableString = new SpannableString(s);
        // Colours the first two characters, the label before the space, leaving the number in the
        // default colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF798799")),0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void loading() {
        if (rl_loading.getVisibility() == GONE) {
            rl_loading.setVisibility(VISIBLE);
        }
    }

    private void cancelLoading() {
        if (rl_loading.getVisibility() == VISIBLE) {
            rl_loading.setVisibility(GONE);
        }
    }

    private void showLineChart() {
        if (mLineChart.getVisibility() == GONE) {
            mLineChart.setVisibility(VISIBLE);
        }
    }

    private void hideLineChart() {
        if (mLineChart.getVisibility() == VISIBLE) {
            mLineChart.setVisibility(GONE);
        }
    }

}
