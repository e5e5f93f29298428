/*
 * Shows a market contract's live price panel and chart and lets the user start trades on it. The
 * contract passed in the launching intent is held in mGroupBean, which later price updates
 * overwrite in place before showLatestPrice redraws the panel. A broadcast receiver feeds
 * contracts not flagged as FX, while FX contracts are polled on a timer while the screen is
 * resumed. The chart requests data through the getKLineData listener callback, which routes to a
 * backend or FX request and converts the reply into line or candle entries. Trade buttons pass
 * through checkLogin, then fetch account data and open either an inline order dialog or a
 * pending-order screen, and orientation changes swap between the normal layout and a full-screen
 * chart layout.
 */
package com.fenvolin.operate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.KLineItemBean;
import com.fenvolin.operate.model.KLineListBean;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.MarketRemindModel;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.RemindListModel;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.net.api.GetKLineData;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.BuyPercentView;
import com.fenvolin.operate.view.ChartTopPop;
import com.fenvolin.operate.view.CreateOrderDialog;
import com.fenvolin.operate.view.PrompDialog;
import com.fenvolin.operate.view.PublicDialog;
import com.fenvolin.operate.view.TitleBar;
import com.zc.mychart.chart.MyChartCallBack;
import com.zc.mychart.chart.MyChartListener;
import com.zc.mychart.chart.MyKView;
import com.zc.mychart.model.KTimeType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the chart's data listener, so every button and the chart
 * call back into this one instance.
 */
public class MarketActivity extends BaseActivity implements MyChartListener, View.OnClickListener {
    private TitleBar tb_title;
    private TextView tv_full_screen_name, tv_new_price, tv_change_range, tv_open, tv_close, tv_high, tv_low;
    private Button bt_buy_up, bt_buy_down, bt_show_order, bt_to_trade;
    private BuyPercentView buy_percent;
    private MyKView mKView;
    private View ll_to_trade, rl_up_percent, rl_down_percent, view_line, ll_buy, view_bottom;
    private ImageView iv_to_horizontal;
    private View iv_to_vertical;
    private MyReceiver myReceiver;
    /**
     * Shared, mutable contract state. It is set once from the intent extra "bean", then
     * overwritten field by field by the receiver and the FX poll, and flagged with setIsHang
     * before each trade request. Most methods dereference it without a check, so they assume
     * onCreate found a contract.
     */
    private ProGroupBean mGroupBean;// 合约信息
    private TimeCount mLatestPriceTimeCount;
    private CreateOrderDialog mCreateOrderDialog;
    /**
     * Label formats for candle entries: timeFormat for intraday periods, dateFormat for daily
     * ones, both in the device's default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    /**
     * Filled by getMarketRemindData before the chart menu opens and handed to the remind dialog by
     * menu item 0; it is set to an empty list rather than left null when the reply has no data.
     */
    List<RemindListModel> remindLists;

    /**
     * 是否竖屏
     */
    private boolean isScreenVertical = true;

    /**
     * Registers the price receiver first so that onDestroy has a registration to undo. The view
     * fields are used right after super.onCreate, so they must already be bound when it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("tcp_price_change_action");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);

        // The extra under "bean" carries the contract; when it is null, the title, price panel,
        // buy share and trading link keep their layout defaults.
        mGroupBean = (ProGroupBean) getIntent().getExtras().getSerializable("bean");
        if (null != mGroupBean) {
            tb_title.setTitle(mGroupBean.getPro_name());
            tv_full_screen_name.setText(mGroupBean.getPro_name());
            showLatestPrice();

            // The up share comes from the contract's tread data when present. Otherwise a random
            // integer from 40 to 59 is shown, since Math.random() * 20 + 40 lies in [40, 60) and
            // the int cast truncates.
            ProGroupBean.Tread tread = mGroupBean.getTread();
            if (tread != null) {
                buy_percent.setUpPercent(Integer.parseInt(mGroupBean.getTread().getZ_l()));
            } else {
                buy_percent.setUpPercent((int) (Math.random() * 20 + 40));
            }

            // For users allowed to trade, the trading link shows only when the contract's app id
            // differs from the application's own; for no-trade users its visibility is not touched
            // here.
            if (!UserUtil.isNoTrade(this)) {
                if (!mGroupBean.getApp_id().equals(((MyApplication) getApplicationContext()).getAppId())) {
                    ll_to_trade.setVisibility(View.VISIBLE);
                } else {
                    ll_to_trade.setVisibility(View.GONE);
                }
            }
        }

        // Hands this activity to the chart as its listener, which is how chart data requests reach
        // getKLineData.
        mKView.init(this);
        // Called again after the chart is initialised, when there is a contract to show.
        if (null != mGroupBean) {
            showLatestPrice();
        }
        // The buy bar follows the no-trade flag, the same rule onConfigurationChanged applies when
        // returning to portrait.
        if (UserUtil.isNoTrade(this)) {
            ll_buy.setVisibility(View.GONE);
        } else {
            ll_buy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only FX contracts are polled; the others get prices from the broadcast receiver. An order
     * dialog still open when the screen comes back reloads its account info.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mKView.onResume();
        if (null != mGroupBean && mGroupBean.isFromFx()) {
            startPriceTimeCount();
        }
        if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
            mCreateOrderDialog.getAccountInfo();
        }
    }

    /**
     * Stopping the timer here pairs with the start in onResume, so FX polling runs only while the
     * screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mKView.onPause();
        stopPriceTimeCount();
    }

    /**
     * Undoes the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != myReceiver) {
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_market;
    }

    /**
     * Binds every view field that the rest of the activity uses without null checks.
     */
    @Override
    protected void findViews() {
        iv_to_horizontal = (ImageView) findViewById(R.id.iv_to_horizontal);
        iv_to_vertical = findViewById(R.id.iv_to_vertical);
        ll_to_trade = findViewById(R.id.ll_to_trade);
        rl_up_percent = findViewById(R.id.rl_up_percent);
        rl_down_percent = findViewById(R.id.rl_down_percent);
        view_line = findViewById(R.id.view_line);
        ll_buy = findViewById(R.id.ll_buy);
        view_bottom = findViewById(R.id.view_bottom);
        tb_title = (TitleBar) findViewById(R.id.tb_title);
        tv_full_screen_name = (TextView) findViewById(R.id.tv_full_screen_name);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_change_range = (TextView) findViewById(R.id.tv_change_range);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_high = (TextView) findViewById(R.id.tv_high);
        tv_low = (TextView) findViewById(R.id.tv_low);
        bt_buy_up = (Button) findViewById(R.id.bt_buy_up);
        bt_buy_down = (Button) findViewById(R.id.bt_buy_down);
        bt_show_order = (Button) findViewById(R.id.bt_show_order);
        bt_to_trade = (Button) findViewById(R.id.bt_to_trade);
        buy_percent = (BuyPercentView) findViewById(R.id.buy_percent);
        mKView = (MyKView) findViewById(R.id.mKView);
        mCreateOrderDialog = (CreateOrderDialog) findViewById(R.id.dialog_create_order);
    }

    /**
     * Routes all six clickable views to onClick.
     */
    @Override
    protected void setListensers() {
        bt_buy_up.setOnClickListener(this);
        bt_buy_down.setOnClickListener(this);
        bt_show_order.setOnClickListener(this);
        bt_to_trade.setOnClickListener(this);
        iv_to_horizontal.setOnClickListener(this);
        iv_to_vertical.setOnClickListener(this);

    }

    /**
     * 设置状态栏的背景颜色
     *
     * @return
     */
    @Override
    protected int getStatusBarColor() {
        return R.color.mychart_background;
    }

    /**
     * Each trade action goes ahead only when checkLogin returns false, meaning none of its
     * blocking cases applied.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //弹出图表菜单
            case R.id.iv_to_horizontal:
                // Despite its id, this button opens the chart menu: it first fetches the remind
                // list, and the menu is shown from that request's success callback. The landscape
                // switch itself is menu item 1.
                if (!checkLogin()) {
                    getMarketRemindData();
                }
                break;
            case R.id.iv_to_vertical:
                if (!isScreenVertical) {
                    // onConfigurationChanged then swaps the layout.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // 买涨
            case R.id.bt_buy_up:
                // isHang 0 sends the later account reply to the inline order dialog; tradetype 1
                // means buy up and 2 means buy down.
                if (!checkLogin()) {
                    mGroupBean.setIsHang(0);
                    getAccountInfo(1);
                }
                break;

            // 买跌
            case R.id.bt_buy_down:
                if (!checkLogin()) {
                    mGroupBean.setIsHang(0);
                    getAccountInfo(2);
                }
                break;

            // 挂单
            case R.id.bt_show_order:
                // isHang 1 sends the account reply to HangOrderActivity instead, and a pending
                // order always starts with tradetype 1.
                if (!checkLogin()) {
                    mGroupBean.setIsHang(1);
                    getAccountInfo(1);
                }
                break;

            //打开交易
            case R.id.bt_to_trade:
                // Closes this screen and broadcasts go_to_trade_action, leaving the switch to the
                // trading view to whichever receiver listens for it.
                finish();
                sendBroadcast(new Intent("go_to_trade_action"));
                break;

        }
    }

    /**
     * 获取K线数据
     *
     * @param timeType KLine类别
     * @param callBack
     */
    @Override
    public void getKLineData(KTimeType timeType, MyChartCallBack callBack) {
        // Maps the chart's period to both request forms: a numeric type for the backend and a
        // period string for FX. For example HOUR becomes type 5 and "min60". A period not listed
        // keeps type 0 and an empty string.
        int type = 0;
        String fxTimeType = "";
        switch (timeType) {
            case MIN1:
                type = 99;
                fxTimeType = "min1";
                break;
            case MIN5:
                type = 2;
                fxTimeType = "min5";
                break;
            case MIN15:
                type = 3;
                fxTimeType = "min15";
                break;

            case MIN30:
                type = 4;
                fxTimeType = "min30";
                break;
            case HOUR:
                type = 5;
                fxTimeType = "min60";
                break;
            case DAY:
                type = 8;
                fxTimeType = "day";
                break;
        }
        // With no contract, no request is made and the chart callback is never called.
        if (mGroupBean != null) {
            if (mGroupBean.isFromFx()) {
                getKLineFromFx(timeType, fxTimeType, callBack);
            } else {
                getKLineFromAPI(timeType, type, callBack);
            }
        }
    }

    /**
     * 获取市场提醒数据
     */
    private void getMarketRemindData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Without a contract the request is sent as an empty JSON object.
            if (mGroupBean != null)
                jsonObject.put("pro_code", mGroupBean.getPro_code());

            new UserAction(this).getMarketRemindData(jsonObject, new BaseNetCallBack<MarketRemindModel>() {

                @Override
                public void onSuccess(MarketRemindModel model) {
                    // Only a reply whose message is "success" opens the menu, passing the remind
                    // count as the item count; other replies show a service-failure toast.
                    if (model != null && "success".equals(model.getResponse().getMessage())) {
                        if (model.getResponse().getData() != null) {
                            remindLists = model.getResponse().getData().getList();
                            PublicDialog.ChartTopPop(MarketActivity.this, remindLists.size(), iv_to_horizontal, popItemListener);
                        } else {
                            remindLists = new ArrayList<>();
                            PublicDialog.ChartTopPop(MarketActivity.this, 0, iv_to_horizontal, popItemListener);
                        }
                    } else {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.servicefaile));
                    }
                }

                // A network failure leaves the menu closed and shows nothing.
                @Override
                public void onFailure(String requestUrl, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示最新价
     */
    private void showLatestPrice() {
        // Requires a non-null mGroupBean. formatPrice cuts the latest price to 8 characters and
        // the other prices to 6.
        tv_new_price.setText(formatPrice(mGroupBean.getLatest_price(), 8));
        // Change is latest minus previous close, and the percentage is change times 100 divided by
        // previous close to 2 decimals; with a previous close of 0 it stays 0.0. For example
        // latest 105 and previous close 100 give change 5.0 and the text "+5.0    +5.0%".
        double changeRange = ArithUtil.sub(mGroupBean.getLatest_price(), mGroupBean.getPrice_end_lastday());
        double bfb = 0.00d;
        if (mGroupBean.getPrice_end_lastday() != 0)
            bfb = ArithUtil.div(ArithUtil.mul(changeRange, 100), (mGroupBean.getPrice_end_lastday()), 2);
        // A zero change counts as rising and is drawn red. A fall is drawn green, and no sign is
        // added because negative numbers print their own minus.
        if (changeRange >= 0) {
            tv_change_range.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_red));
            tv_new_price.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_red));
            tv_change_range.setText("+" + changeRange + "    +" + bfb + "%");
        } else {
            tv_change_range.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_green));
            tv_new_price.setTextColor(ContextCompat.getColor(this, R.color.mychart_text_green));
            tv_change_range.setText(changeRange + "     " + bfb + "%");
        }
        // Each label begins with a two-character caption, which getSpanText greys out.
        tv_open.setText(getSpanText("今开 " + formatPrice(mGroupBean.getPrice_beginning(), 6)));
        tv_close.setText(getSpanText("昨收 " + formatPrice(mGroupBean.getPrice_end_lastday(), 6)));
        tv_high.setText(getSpanText("最高 " + formatPrice(mGroupBean.getHigh_price(), 6)));
        tv_low.setText(getSpanText("最低 " + formatPrice(mGroupBean.getLowwest_price(), 6)));
    }

    /**
     * 格式化展示数据
     *
     * @param text
     * @param length
     * @return
     */
    private String formatPrice(double text, int length) {
        // Cuts the double's string form, without rounding, to at most length characters. For
        // example 1234.5678 with length 6 gives "1234.5", while 12345.67 gives "12345." and then
        // "12345" once the trailing point is dropped. A string already short enough, such as
        // "3.5", is returned unchanged.
        String textStr = text + "";
        if (textStr.length() > length) {
            textStr = textStr.substring(0, length);
            if (textStr.endsWith(".")) {
                textStr = textStr.substring(0, textStr.length() - 1);//防止小数点结尾
            }
        }
        return textStr;
    }

    /**
     * 开始最新价计时器
     */
    private void startPriceTimeCount() {
        // Stops any running timer first, so repeated onResume calls never leave two pollers alive.
        stopPriceTimeCount();
        // With Long.MAX_VALUE as the total the count does not run out in practice, so
        // getFxGroupBean runs on each tick, at the 5000 interval passed here, until
        // stopPriceTimeCount is called.
        mLatestPriceTimeCount = new TimeCount(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getFxGroupBean();
            }
        };
        mLatestPriceTimeCount.start();
    }

    /**
     * 停止最新价计时器
     */
    private void stopPriceTimeCount() {
        // Does nothing when no timer has been created yet.
        if (mLatestPriceTimeCount != null) {
            mLatestPriceTimeCount.finishTimeCount();
        }
    }

    /**
     * 获取FX合约信息
     */
    private void getFxGroupBean() {
        try {
            // Requests the FX quote by the contract's app id and product code, copies the price
            // fields into mGroupBean and redraws the panel; failures change nothing.
            new GetKLineData(mContext).getFxPriceData(mGroupBean.getApp_id(), mGroupBean.getPro_code(), new JSONObject(), false, new BaseNetCallBack<ProGroupBean>() {
                @Override
                public void onSuccess(ProGroupBean groupBean) {
                    try {
                        // An FX quote whose latest_price is 0 falls back to its last value. Unlike
                        // the broadcast path, during_type is not copied, so checkLogin's
                        // closed-market check keeps the intent's value for FX contracts.
                        mGroupBean.setLatest_price(groupBean.getLatest_price() == 0 ? groupBean.getLast() : groupBean.getLatest_price());
                        mGroupBean.setPrice_beginning(groupBean.getPrice_beginning());
                        mGroupBean.setPrice_end_lastday(groupBean.getPrice_end_lastday());
                        mGroupBean.setHigh_price(groupBean.getHigh_price());
                        mGroupBean.setLowwest_price(groupBean.getLowwest_price());
                        mGroupBean.setUpdate_time(groupBean.getUpdate_time());
                        showLatestPrice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String requestUrl, NetBase.ErrorType errorType, int errorCode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从后台获取k线数据
     *
     * @param timeType
     * @param type
     * @param callBack
     */
    private void getKLineFromAPI(final KTimeType timeType, int type, final MyChartCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first goods entry's id is sent. A contract with no goods entries throws
            // here, and the catch below reports the load as failed.
            jsonObject.put("goods_id", mGroupBean.getGoods_list().get(0).getGoods_id());
            jsonObject.put("type", type);
            new GetKLineData(mContext).getKLineData(jsonObject, false, new BaseNetCallBack<KLineListBean>() {
                @Override
                public void onSuccess(KLineListBean kLineListBean) {
                    List<KLineItemBean> list = kLineListBean.getResponse().getData().getList();
                    LogUtil.d("getKLineFromAPI", "getKLineFromAPI+++++++++timeType=" + String.valueOf(timeType));
                    // One-minute data becomes a line series with the previous close, high and low
                    // as reference values, each 0 when no contract is set; every other period
                    // becomes candles.
                    if (timeType == KTimeType.MIN1) {
                        float close = 0, high = 0, low = 0;
                        if (mGroupBean != null) {
                            close = (float) mGroupBean.getPrice_end_lastday();
                            high = (float) mGroupBean.getHigh_price();
                            low = (float) mGroupBean.getLowwest_price();
                        }
                        callBack.onSuccess(generateEntries(list), close, high, low);
                    } else {
                        callBack.onSuccess(generateCandleEntries(list, timeType), timeType);
                    }
                }

                @Override
                public void onFailure(String requestUrl, NetBase.ErrorType errorType, int errorCode) {
                    callBack.onfailed(timeType);
                }
            });
        } catch (Exception e) {
            // Errors raised before the request is sent also report onfailed with the requested
            // period, as the network failure path does.
            callBack.onfailed(timeType);
            e.printStackTrace();
        }
    }

    /**
     * 从FX获取k线数据
     *
     * @param timeType
     * @param type
     * @param callBack
     */
    private void getKLineFromFx(final KTimeType timeType, String type, final MyChartCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Requests FX bars by app id, product code and period string.
            new GetKLineData(mContext).getFxKLineData(mGroupBean.getApp_id(), mGroupBean.getPro_code(), type, jsonObject, false, new BaseNetCallBack<KLineListBean>() {
                @Override
                public void onSuccess(KLineListBean kLineListBean) {
                    List<KLineItemBean> list = kLineListBean.getResponse().getData().getList();
                    // Copies each bar's close into now, because generateEntries reads now to build
                    // the one-minute line.
                    for (KLineItemBean bean : kLineListBean.getResponse().getData().getList()) {
                        bean.setNow(bean.getClose());
                    }
                    if (timeType == KTimeType.MIN1) {
                        float close = 0, high = 0, low = 0;
                        if (mGroupBean != null) {
                            close = (float) mGroupBean.getPrice_end_lastday();
                            high = (float) mGroupBean.getHigh_price();
                            low = (float) mGroupBean.getLowwest_price();
                        }
                        // Only the FX one-minute data is padded to a full session; the API
                        // one-minute data is drawn as received. An empty list has nothing to pad.
                        if (!list.isEmpty()) {
                            formatMin1List(list);
                        }
                        callBack.onSuccess(generateEntries(list), close, high, low);
                    } else {
                        callBack.onSuccess(generateCandleEntries(list, timeType), timeType);
                    }
                }

                @Override
                public void onFailure(String requestUrl, NetBase.ErrorType errorType, int errorCode) {
                    callBack.onfailed(timeType);
                }
            });
        } catch (Exception e) {
            callBack.onfailed(timeType);
            e.printStackTrace();
        }
    }

    /**
     * 生成分时数据
     *
     * @param list
     * @return
     */
    private List<Entry> generateEntries(List<KLineItemBean> list) {
        // Each bar becomes a point with its list index as x, its now value as y and its time
        // string attached. Padding items from formatMin1List have now "0" and so become points
        // with y 0; a non-numeric now throws NumberFormatException.
        List<Entry> yVals = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            KLineItemBean item = list.get(i);
            float val = Float.parseFloat(item.getNow());
            yVals.add(new Entry((float) i, val, item.getTime()));
        }
        return yVals;
    }

    /**
     * 生成蜡烛数据
     *
     * @param list
     * @param timeType
     * @return
     */
    private List<CandleEntry> generateCandleEntries(List<KLineItemBean> list, KTimeType timeType) {
        // Bars with an empty time are skipped, and the separate counter i keeps x values
        // contiguous: three bars whose middle one has no time give x values 0 and 1.
        List<CandleEntry> yVals = new ArrayList();
        int i = 0;
        for (int j = 0; j < list.size(); j++) {
            KLineItemBean item = list.get(j);
            if (!"".equals(item.getTime())) {// 跳过时间为空的数据

                String cTime = "";
                if (timeType == KTimeType.DAY) {
                    // Time strings are read as milliseconds since the epoch; daily bars show only
                    // month and day.
                    cTime = dateFormat.format(new Date(Long.parseLong(item.getTime())));
                } else {
                    cTime = timeFormat.format(new Date(Long.parseLong(item.getTime())));
                }
                yVals.add(new CandleEntry(i++, Float.parseFloat(item.getHigh()), Float.parseFloat(item.getLow()), Float.parseFloat(item.getOpen()), Float.parseFloat(item.getClose()), cTime));
            }
        }
        return yVals;
    }

    /**
     * 分时数据数据截取为5的倍数据
     *
     * @param formatList
     */
    private void formatMin1List(List<KLineItemBean> formatList) {
        // Needs a non-empty list of numeric epoch times. A 10-digit value is read as seconds and
        // multiplied by 1000; any other length is used as milliseconds.
        SimpleDateFormat formatDay = new SimpleDateFormat("dd");
        long timeStart = Long.parseLong(formatList.get(0).getTime(), 10);
        long timeEnd = Long.parseLong(formatList.get(formatList.size() - 1).getTime(), 10);
        if (String.valueOf(timeStart).length() == 10) {
            timeStart *= 1000;
        }
        if (String.valueOf(timeEnd).length() == 10) {
            timeEnd *= 1000;
        }
        // Compares only the day of month of the first and last bar, in the default time zone, to
        // decide which padding length applies below.
        boolean isToday = formatDay.format(new Date(timeStart)).equals(formatDay.format(new Date(timeEnd)));
        // Rewrites each time in place as an "HH:mm" string, so after this loop the list no longer
        // holds epoch values.
        for (int j = 0, isize = formatList.size(); j < isize; j++) {
            KLineItemBean item = formatList.get(j);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            long time = Long.parseLong(item.getTime(), 10);
            if (String.valueOf(time).length() == 10) {
                time *= 1000;
            }
            Date date = new Date(time);
            formatList.get(j).setTime(format.format(date));
        }

        // Padding starts after the last bar, whose hour and minute are read back from the "HH:mm"
        // text just written.
        String timeStr = formatList.get(formatList.size() - 1).getTime();
        int hour = Integer.parseInt(timeStr.substring(0, 2));
        int min = Integer.parseInt(timeStr.substring(3));
        int len = 0;
        // len is the number of hours to pad. When all bars share a day, padding runs up to 04:00
        // the next morning; otherwise it runs up to 04:00 from an early-morning last bar, and a
        // last hour of 4 or later gives len 0 or less and no padding.
        if (isToday) {
            len = 28 - hour;
        } else {
            len = 4 - hour;
        }
        // Worked example: a last bar of "14:35" on one day gives len 14. The first pass adds
        // (60-35)/5 = 5 items, 14:40 to 14:55 and then 15:00 because v reaches 60. Later passes
        // add 12 items each, from :05 to the next :00, and the last pass wraps to 03:05 through
        // 04:00.
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < (60 - min) / 5; j++) {
                KLineItemBean item = new KLineItemBean();
                String minuteText = "";
                int v = min + (j + 1) * 5;
                int itemHour = hour + i;
                if (v == 60) {
                    minuteText = "00";
                    itemHour++;
                } else if (v < 10) {
                    minuteText = "0" + v;
                } else {
                    minuteText = "" + v;
                }
                // A single wrap is enough, because itemHour never goes above 28 here.
                if (itemHour > 23) {
                    itemHour = itemHour - 24;
                }
                if (itemHour < 10) {
                    item.setTime("0" + itemHour + ":" + minuteText);
                } else {
                    item.setTime("" + itemHour + ":" + minuteText);
                }
                // Padding items carry only a time and now "0"; their other price fields stay
                // unset.
                item.setNow("0");
                formatList.add(item);
            }
            // After the first partial hour, every later hour pads from minute 0.
            min = 0;
        }
    }


    /**
     * Greys the first two characters, the caption, with a fixed ARGB colour. Every caller passes a
     * caption plus a space, which meets the two-character minimum setSpan needs.
     */
    private SpannableString getSpanText(String text) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF798799"));
        spanString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 检查当前是否可以交易，不可交易时给出相应处理
     *
     * @return true表示不可交易
     */
    private boolean checkLogin() {
        // Checks run in order and the first match wins. A contract from another app, for users
        // allowed to trade, reveals the trading link; a during_type of 0 shows the closed-market
        // dialog; a logged-out user is sent through logout. Any exception is printed and treated
        // as allowed, so the method returns false.
        try {
            if (!mGroupBean.getApp_id().equals(((MyApplication) getApplicationContext()).getAppId()) && !UserUtil.isNoTrade(this)) {
                ll_to_trade.setVisibility(View.VISIBLE);
                return true;
            } else if (mGroupBean != null && mGroupBean.getDuring_type() == 0) {
                showErrorDialog();
                return true;
            } else if (!UserUtil.getIsLogin(mContext)) {
                myApplication.logout(mContext);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 建仓异常提示
     */
    private void showErrorDialog() {
        // Confirm opens the trade help page with type=2 and the application's app id, then closes
        // the dialog; cancel does nothing extra.
        final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=2&app_id=" + myApplication.getAppId());
                bundle.putString("title", "建仓问题");
                gotoActivity(mContext, WebViewActivity.class, bundle);
                dialog.cancel();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }


    /**
     * Positions match the chart menu rows: 0 opens the remind dialog with remindLists, 1 requests
     * landscape when in portrait, 2 opens the feature page; any other position does nothing.
     */
    ChartTopPop.ItemClickListener popItemListener = new ChartTopPop.ItemClickListener() {
        @Override
        public void itemClick(int postion) {
            switch (postion) {
                case 0://市场提醒
                    PublicDialog.marketRemindDialog(MarketActivity.this, mGroupBean, remindLists);
                    break;
                case 1://转为横屏
                    if (isScreenVertical) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                case 2://功能介绍
                    Bundle bundle = new Bundle();
                    bundle.putString("url", NetConstantValue.geHangRemindWebViewUrl());
                    bundle.putString("title", "功能说明");
                    gotoActivity(MarketActivity.this, WebViewActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * 获取开户信息
     *
     * @param tradetype 交易类型 1 买涨 2 买跌
     */
    private void getAccountInfo(final int tradetype) {
        // Stores the available balance first, then routes on the isHang flag set in onClick. A
        // value of 1 opens HangOrderActivity with the contract, account reply and tradetype; any
        // other value sets up and shows the inline order dialog. Failures are ignored, so the
        // button then has no visible effect.
        new UserAction(mContext).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean model) {
                UserUtil.setAvailableBalance(MarketActivity.this.mContext, model.getResponse().getData().getAvailable_balance());
                if (mGroupBean != null) {
                    if (mGroupBean.getIsHang() == 1) {//挂单界面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mGroupBean", mGroupBean);
                        bundle.putSerializable("account", model);
                        bundle.putInt("tradetype", tradetype);
                        gotoActivity(MarketActivity.this, HangOrderActivity.class, bundle);
                    } else {
                        mCreateOrderDialog.setmTradeType(tradetype);
                        mCreateOrderDialog.setmGroup(mGroupBean);
                        mCreateOrderDialog.init(model);
                        mCreateOrderDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(String requestUrl, NetBase.ErrorType errorType, int errorCode) {
            }
        });
    }


    /**
     * 屏幕方向变化时切换横竖屏布局
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles orientation changes itself instead of
        // being recreated, so views and state carry over and only visibility changes here.
        super.onConfigurationChanged(newConfig);

        //这个newConfig.orientation得到的是现在的activity所式的值，这个值对应的常量是屏幕方向常量中的一个（横屏、竖屏）
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //当前屏幕为横屏
            LogUtil.d("ret", "当前屏幕为横屏");

            // Landscape closes any open order dialog and hides the trading controls, leaving the
            // chart, the full-screen name and the return-to-portrait button.
            isScreenVertical = false;
            if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
                mCreateOrderDialog.dismiss();
            }
            ll_buy.setVisibility(View.GONE);
            tb_title.setVisibility(View.GONE);
            rl_up_percent.setVisibility(View.GONE);
            rl_down_percent.setVisibility(View.GONE);
            buy_percent.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            iv_to_horizontal.setVisibility(View.GONE);
            iv_to_vertical.setVisibility(View.VISIBLE);
            tv_full_screen_name.setVisibility(View.VISIBLE);

        } else { // 当前屏幕为竖屏

            LogUtil.d("ret", "当前屏幕为竖屏");

            // Portrait restores the buy bar only for users allowed to trade, matching onCreate.
            // The trading link's visibility is not changed in either branch.
            if (UserUtil.isNoTrade(this)) {
                ll_buy.setVisibility(View.GONE);
            } else {
                ll_buy.setVisibility(View.VISIBLE);
            }

            isScreenVertical = true;
            tb_title.setVisibility(View.VISIBLE);
            rl_up_percent.setVisibility(View.VISIBLE);
            rl_down_percent.setVisibility(View.VISIBLE);
            buy_percent.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            view_bottom.setVisibility(View.VISIBLE);
            iv_to_horizontal.setVisibility(View.VISIBLE);
            iv_to_vertical.setVisibility(View.GONE);
            tv_full_screen_name.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses an open order dialog, then leaves landscape; only when neither
        // applies does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
                mCreateOrderDialog.dismiss();
                return true;
            } else if (!isScreenVertical) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the price broadcast registered in onCreate. FX contracts are skipped here because
     * the timer polls them instead.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "tcp_price_change_action": {
                    //实时更新最新价
                    if (mGroupBean != null && !mGroupBean.isFromFx()) {
                        try {
                            MyApplication app = (MyApplication) mContext.getApplicationContext();
                            // Refreshes the application's price map, then looks up this contract
                            // by product code. A missing entry leaves bean null, the copy throws
                            // and is caught, and the old values remain.
                            app.setPriceMap();
                            LatestProPriceBean bean = app.getPriceMap().get(mGroupBean.getPro_code());
                            mGroupBean.setLatest_price(bean.getLatest_price());
                            // during_type is copied too, so checkLogin sees the market open or
                            // close as the broadcasts arrive.
                            mGroupBean.setDuring_type(bean.getDuring_type());
                            mGroupBean.setPrice_beginning(bean.getPrice_beginning());
                            mGroupBean.setPrice_end_lastday(bean.getPrice_end_lastday());
                            mGroupBean.setHigh_price(bean.getHigh_price());
                            mGroupBean.setLowwest_price(bean.getLowwest_price());
                            mGroupBean.setUpdate_time(bean.getUpdate_time());
                            // An open order dialog is given the new price so its figures follow
                            // the quote.
                            if (mCreateOrderDialog.getVisibility() == View.VISIBLE) {
                                mCreateOrderDialog.setNewPrice(bean.getLatest_price());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Redraws even when the copy failed, using whatever values mGroupBean
                        // holds.
                        showLatestPrice();
                    }
                }
            }
        }
    }
}
