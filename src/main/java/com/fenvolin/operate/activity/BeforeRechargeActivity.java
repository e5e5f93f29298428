/*
 * Shows a recharge screen. On creation it picks an app id, fetches amounts, payment methods and
 * activity messages from the server, and hands them to a three-column amount grid, a payment-type
 * list and a rolling view. Tapping an amount or a payment type rewrites that list's defaultX flags
 * so only the tapped entry holds 1. Submit reads the checked payment type: type 2 moves to
 * RechargeActivity with the amount and id, and any other type requests a recharge URL and opens it
 * with ACTION_VIEW. The screen closes on a matching broadcast, or on an OK activity result after a
 * toast.
 */
package com.fenvolin.operate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.PayTypeListAdapter;
import com.fenvolin.operate.adapter.RechangeMoneyAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.listener.ItemChildClicklistener;
import com.fenvolin.operate.model.BeforeRechargeModel;
import com.fenvolin.operate.model.ReActivitysModel;
import com.fenvolin.operate.model.ReAmountsModel;
import com.fenvolin.operate.model.RePaymentModel;
import com.fenvolin.operate.model.ResRechargeBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.view.RollingView;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforeRechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_list;
    private PayTypeListAdapter mAdapter;
    private Button bt_submit;
    private MyClick myClick = new MyClick();
    private RollingView rv_rolling;
    private RecyclerView mRecyclerView;
    private RechangeMoneyAdapter moneyAdapter;
    private List<ReAmountsModel> reAmountsList;
    private List<RePaymentModel> rePaymentsList;
    private List<ReActivitysModel> reActivitysList;
    private MyReceiver myReceiver;
    /**
     * Defaults to "100", so submitting before any amount is tapped sends that value; a tap
     * replaces it with the chosen entry's amount turned into a string.
     */
    private String amount = "100";
    /**
     * Sent as app_id in recharge requests and passed on as the "id" extra to RechargeActivity.
     */
    private String mAppId;
    private TextView tv_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An "id" extra from the launching intent wins; when extras are absent or hold no "id",
        // the application-wide id is used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("id") != null) {
            mAppId = bundle.getString("id");
        } else {
            mAppId = myApplication.getAppId();
        }
        myReceiver = new MyReceiver();
        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired
        // over the activity's life.
        registerReceiver(myReceiver, new IntentFilter("wechat_pay_success_action"));
        mAdapter = new PayTypeListAdapter(this);
        // The adapter starts without data; getRechargeData fills it later through setDataSource.
        lv_list.setAdapter(mAdapter);
        getRechargeData();
        if ("5".equals(mAppId)) {
            tv_prompt.setText("资金存入上海红酒账户，政府监管，正规交易");
        } else {
            tv_prompt.setText("资金存入上海红酒账户，政府监管，正规交易");
        }


    }

    /**
     * Posts an empty JSON body; failures are ignored, which leaves the grid, list and rolling view
     * empty and keeps amount at its default.
     */
    private void getRechargeData() {
        new TradeAction(this).getBeforeRecharge(new JSONObject(),new BaseNetCallBack<BeforeRechargeModel>() {


            @Override
            public void onSuccess(BeforeRechargeModel model) {
                reAmountsList = model.getResponse().getData().getAmounts();
                rePaymentsList = model.getResponse().getData().getPayments();
                reActivitysList = model.getResponse().getData().getActivities();
                // Must follow the assignment of reAmountsList, because the grid adapter and its
                // click handler both work on that list.
                setMoneyVP();
                rv_rolling.setData(reActivitysList);
                mAdapter.setDataSource(rePaymentsList);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType type, int responseCode) {

            }


        });
    }

    /**
     * Builds a new adapter on every call, so a repeated fetch replaces the grid contents rather
     * than appending to them.
     */
    private void setMoneyVP() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        moneyAdapter = new RechangeMoneyAdapter(reAmountsList);
        mRecyclerView.setAdapter(moneyAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        moneyAdapter.setItemRbClick(new ItemChildClicklistener() {
            @Override
            public void childClickListener(int position) {
                // Keeps a single selection: with six amounts and position 2 tapped, indices 0 to 5
                // are set to 0, index 2 is set to 1, and amount takes that entry's value before
                // the whole grid redraws.
                for (int i = 0; i < reAmountsList.size(); i++) {
                    reAmountsList.get(i).setDefaultX(0);
                }
                reAmountsList.get(position).setDefaultX(1);
                amount = reAmountsList.get(position).getAmount() + "";
                moneyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_before_recharge_change;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        rv_rolling = (RollingView) findViewById(R.id.rv_rolling);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
    }

    @Override
    protected void onResume() {
        // Page tracking starts here and ends in onPause under the same page name, so each visible
        // period is recorded as one page view.
        MobclickAgent.onPageStart("选择充值金额");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("选择充值金额");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        // Stops the rolling view's scrolling once the screen is destroyed.
        rv_rolling.setRoll(false);
    }

    @Override
    protected void setListensers() {
        bt_submit.setOnClickListener(myClick);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * Applies the same single-selection rule to the payment list and records the position in the
     * adapter, which is where the submit handler reads the choice back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < rePaymentsList.size(); i++) {
            rePaymentsList.get(i).setDefaultX(0);
        }
        rePaymentsList.get(position).setDefaultX(1);
        mAdapter.setCheckedPosition(position);
    }

    private class MyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_submit:
                    // The payment type comes from the adapter item at its checked position, not
                    // from rePaymentsList directly.
                    int type = mAdapter.getItem(mAdapter.getCheckedPosition()).getType();
                    LogUtil.i("+++++++", "+++++type++++++" + type);
                    // Type 2 stays inside the app through RechargeActivity; every other type goes
                    // through the server-issued URL in pay.
                    if (type == 2) {
                        yinlianRecharge();
                    } else {
                        pay(type);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the chosen type, amount and app id, then opens whatever URL the response holds with
     * ACTION_VIEW; request failures and JSON errors produce no message for the user.
     */
    private void pay(int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("amount", amount);
            jsonObject.put("app_id", mAppId);
            new UserAction(BeforeRechargeActivity.this).getRechargeUrl(jsonObject,new BaseNetCallBack<ResRechargeBean>() {

                @Override
                public void onSuccess(ResRechargeBean bean) {
                    Uri uri = Uri.parse(bean.getResponse().getData().getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType type, int responseCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses a fixed type of 1. The response's type field picks the route: "open_url" opens the
     * returned URL, "open_wx" builds a RequestMsg from the token id with the app trade type and
     * passes it to PayPlugin, and any other value does nothing.
     */
    private void wechatRecharge() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 1);
            jsonObject.put("amount", amount);
            jsonObject.put("app_id",mAppId);
            new UserAction(BeforeRechargeActivity.this).getRechargeUrl(jsonObject, new BaseNetCallBack<ResRechargeBean>() {
                @Override
                public void onSuccess(ResRechargeBean bean) {
                    // The string equals call is made on the constant, so a null type from the
                    // response falls through both branches instead of throwing.
                    if ("open_url".equals(bean.getResponse().getData().getType())) {
                        Uri uri = Uri.parse(bean.getResponse().getData().getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if ("open_wx".equals(bean.getResponse().getData().getType())) {
                        RequestMsg msg = new RequestMsg();
                        msg.setTokenId(bean.getResponse().getData().getToken_id());
                        msg.setTradeType(MainApplication.WX_APP_TYPE);
                        msg.setAppId("YOUR_WECHAT_APP_ID");
                        // 调用支付接口
                        PayPlugin.unifiedAppPay(BeforeRechargeActivity.this, msg);
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int responseCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests type 3 for every app id except "1"; for "1" no fields are added, so the request
     * body is an empty JSON object. Only an "open_url" response leads to an action.
     */
    private void alipayRecharge() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!mAppId.equals("1")) {
                jsonObject.put("type", 3);
                jsonObject.put("amount", amount);
                jsonObject.put("app_id", mAppId);
            }
            new UserAction(BeforeRechargeActivity.this).getRechargeUrl(jsonObject, new BaseNetCallBack<ResRechargeBean>() {

                @Override
                public void onSuccess(ResRechargeBean bean) {
                    if ("open_url".equals(bean.getResponse().getData().getType())) {
                        Uri uri = Uri.parse(bean.getResponse().getData().getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType type, int responseCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the amount and app id to RechargeActivity and finishes this screen, so going back from
     * the next screen does not return here.
     */
    private void yinlianRecharge() {
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("id", mAppId);
        gotoActivity(this, RechargeActivity.class, bundle);
        finish();
    }

    /**
     * Any OK result closes the screen after the success toast, whatever the request code; other
     * result codes leave the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ToastUtil.showToast(mContext, "支付成功");
            finish();
        }
    }

    // Closes this screen once a WeChat payment success broadcast arrives
    private class MyReceiver extends BroadcastReceiver {
        /**
         * The intent's contents are ignored; only a broadcast matching the filter registered in
         * onCreate reaches this receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }
}
