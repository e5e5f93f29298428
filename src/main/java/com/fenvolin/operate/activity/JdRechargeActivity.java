/*
 * Confirms a bank-card recharge with an SMS code. The screen shows the card, amount and masked
 * phone taken from the starting intent, counts down a resend button, and submits the order id
 * together with the code. The order_id field is shared state: it starts from the intent extra and
 * is overwritten by the id returned each time a new code is requested, so a submit uses the most
 * recently received id. The "json" extra is the request body for code requests and is parsed
 * afresh each time. A successful submit returns RESULT_OK and closes the screen; failures on
 * either request show nothing.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ResRechargeBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JdRechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bank_name, tv_amount, tv_phone, tv_send_code;
    private EditText et_code;
    private View rl_submit;
    private String json;
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 60-second countdown, ticking each second, starts as the screen opens and before any
        // click, with the same text and colours as the one started in onClick.
        new TimeCount(tv_send_code, 60000, 1000, "重新获取") {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_code.setTextColor(Color.parseColor("#FF909193"));
                // Integer division truncates the remaining milliseconds, so 58500 ms left shows
                // "58秒后重新获取".
                tv_send_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                tv_send_code.setTextColor(Color.parseColor("#FF2887EE"));
                tv_send_code.setText("重新获取");
                // Re-enabling the view here is what lets the user ask for another code once the
                // countdown ends.
                tv_send_code.setEnabled(true);
            }
        }.start();
        Intent intent = getIntent();
        json = intent.getStringExtra("json");
        order_id = intent.getStringExtra("order_id");
        String card = intent.getStringExtra("card_no");
        // Shows the bank name followed by the card's last four characters; card_no must have at
        // least four characters or substring throws.
        tv_bank_name.setText(intent.getStringExtra("card_bank") + "("
                + card.substring(card.length() - 4) + ")");
        tv_amount.setText("￥" + intent.getStringExtra("amount"));
        // For an 11-digit number, the masking keeps digits 1–3 and 8–11. substring(7) needs the
        // number to have at least seven characters.
        String phone = intent.getStringExtra("card_phone");
        // Mask the middle four digits by position
        tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_jd_recharge;
    }

    @Override
    protected void findViews() {
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        et_code = (EditText) findViewById(R.id.et_code);
        rl_submit = findViewById(R.id.rl_submit);
    }

    @Override
    protected void setListensers() {
        tv_send_code.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_send_code:
            // Each click starts a fresh countdown alongside the request for a new code.
            new TimeCount(tv_send_code, 60000, 1000, "重新获取") {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_send_code.setTextColor(Color.parseColor("#FF909193"));
                    tv_send_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
                }

                @Override
                public void onFinish() {
                    tv_send_code.setTextColor(Color.parseColor("#FF2887EE"));
                    tv_send_code.setText("重新获取");
                    tv_send_code.setEnabled(true);
                }
            }.start();
            getRechargeCode();
            break;
        case R.id.rl_submit:
            recharge();
            break;
        default:
            break;
        }
    }

    private void getRechargeCode() {
        try {
            // The saved json extra is sent unchanged on every code request. A parse failure is
            // only logged, and no request is sent.
            JSONObject jsonObject = new JSONObject(json);
            new UserAction(this).getRechargeUrl(jsonObject,
                    new BaseNetCallBack<ResRechargeBean>() {

                        @Override
                        public void onSuccess(ResRechargeBean result) {
                            // The new order id replaces the one from the intent, so a later submit
                            // refers to the order tied to the latest code.
                            order_id = result.getResponse().getData()
                                    .getOrder_id();
                        }

                        @Override
                        public void onFailure(String url, NetBase.ErrorType errorType,
                                int errorCode) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void recharge() {
        // An empty or whitespace-only code stops here with a toast, and no request is sent.
        if (et_code.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast(this.mContext, "请输入验证码");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", order_id);
                // The code is trimmed before sending, the same way it was checked above.
                jsonObject.put("code", et_code.getText().toString().trim());
                new UserAction(this).jdRecharge(jsonObject,
                        new BaseNetCallBack<ResponseBean>() {

                            @Override
                            public void onSuccess(ResponseBean result) {
                                // RESULT_OK tells the starting activity that the recharge went
                                // through, before backActivity leaves the screen.
                                setResult(RESULT_OK);
                                backActivity();
                            }

                            @Override
                            public void onFailure(String url,
                                    NetBase.ErrorType errorType, int errorCode) {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
