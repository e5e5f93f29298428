/*
 * Collects the amount and bank card details, places a card recharge order, then hands over to
 * JdRechargeActivity. That screen gets the request JSON, the order id and the card details. Only
 * when it returns RESULT_OK does this screen report success and finish with RESULT_OK itself. The
 * target account id and name come from extras, with the application's current account as the
 * fallback.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ResRechargeBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡充值：extras amount、id（交易所 id）、name（交易所名称）；下单后到 JdRechargeActivity 输入验证码
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to tell JdRechargeActivity's result apart.
     */
    private static final int REQ_JD_RECHARGE = 1;

    private TextView tv_name;
    private EditText et_amount, et_card_bank, et_card_no, et_card_phone;
    private View btn_submit;
    private String mAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAppId = intent.getStringExtra("id");
        // A missing or empty id extra falls back to the application's app id. The name extra falls
        // back on its own, so the two can come from different sources.
        if (mAppId == null || mAppId.isEmpty()) {
            mAppId = myApplication.getAppId();
        }
        String name = intent.getStringExtra("name");
        tv_name.setText("充值账户：" + (name != null ? name : myApplication.getAppName()));
        String amount = intent.getStringExtra("amount");
        // Prefills the amount when one is given. The user can still change it.
        if (amount != null) {
            et_amount.setText(amount);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void findViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_card_bank = (EditText) findViewById(R.id.et_card_bank);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_card_phone = (EditText) findViewById(R.id.et_card_phone);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String amount = et_amount.getText().toString().trim();
        final String bank = et_card_bank.getText().toString().trim();
        final String cardNo = et_card_no.getText().toString().trim();
        final String phone = et_card_phone.getText().toString().trim();
        // An empty or unparseable amount stays 0, so it fails the first check as if nothing was
        // entered.
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
        }
        // Checks run in order and only the first failure is shown. The phone must be exactly 11
        // characters starting with "1", and the card number at least 4 characters.
        if (value <= 0) {
            ToastUtil.showToast(mContext, "请输入充值金额");
        } else if (bank.isEmpty()) {
            ToastUtil.showToast(mContext, "请输入开户银行");
        } else if (cardNo.length() < 4) {
            ToastUtil.showToast(mContext, "请输入银行卡号");
        } else if (!(phone.startsWith("1") && phone.length() == 11)) {
            ToastUtil.showToast(mContext, "请输入11位手机号码");
        } else {
            hideKeyboard();
            try {
                // Type 2 is the card payment. JdRechargeActivity resends this same request for a
                // new code.
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 2);
                jsonObject.put("amount", amount);
                jsonObject.put("app_id", mAppId);
                jsonObject.put("card_bank", bank);
                jsonObject.put("card_no", cardNo);
                jsonObject.put("card_phone", phone);
                new UserAction(this).getRechargeUrl(jsonObject, new BaseNetCallBack<ResRechargeBean>() {
                    @Override
                    public void onSuccess(ResRechargeBean bean) {
                        Intent intent = new Intent(mContext, JdRechargeActivity.class);
                        intent.putExtra("json", jsonObject.toString());
                        // The order id from the answer lets the next screen confirm this same
                        // order.
                        intent.putExtra("order_id", bean.getResponse().getData().getOrder_id());
                        intent.putExtra("card_no", cardNo);
                        intent.putExtra("card_bank", bank);
                        intent.putExtra("amount", amount);
                        intent.putExtra("card_phone", phone);
                        startActivityForResult(intent, REQ_JD_RECHARGE);
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        // A failed order keeps the form filled so the user can retry.
                        ToastUtil.showToast(mContext, "充值下单失败，请稍后再试");
                    }

                    @Override
                    public void onLogout() {
                        // Only logs out. This screen stays open.
                        myApplication.logout(mContext);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the code screen, leaves this screen open with
        // the form filled.
        if (requestCode == REQ_JD_RECHARGE && resultCode == RESULT_OK) {
            ToastUtil.showToast(mContext, "支付成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
