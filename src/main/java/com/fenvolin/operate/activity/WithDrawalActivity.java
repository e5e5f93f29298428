/*
 * Withdraws from the available balance to the user's first bound bank card. onCreate shows the
 * stored balance and asks the server for the card list, keeping the first card's id and number.
 * The submit button validates amount, card and password, then sends all four in one withdraw
 * request. Server rejections are shown from the message in the error body.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.BankCardBean;
import com.fenvolin.operate.model.ResBankCardListBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase.ErrorType;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现（交易所 3）：提到已绑定的银行卡，输入金额和交易密码
 */
public class WithDrawalActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_account_balance;
    private TextView tv_card;
    private EditText et_amount;
    private EditText et_password;
    private View btn_submit;
    /**
     * Both stay null until a card loads. A null or empty card id blocks submitting.
     */
    private String mCardId, card_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_account_balance.setText("可提现余额：" + UserUtil.getAvailableBalance(mContext));
        getMyCard();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_withdrawal;
    }

    @Override
    protected void findViews() {
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        tv_card = (TextView) findViewById(R.id.tv_card);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        btn_submit.setOnClickListener(this);
    }

    private void getMyCard() {
        new UserAction(this).getMyBankCardList(new JSONObject(), new BaseNetCallBack<ResBankCardListBean>() {
            @Override
            public void onSuccess(ResBankCardListBean paramT) {
                if (paramT.getResponse().getData() != null && paramT.getResponse().getData().getList() != null && paramT.getResponse().getData().getList().size() > 0) {
                    // When several cards are bound, only the first in the list is used.
                    BankCardBean card = paramT.getResponse().getData().getList().get(0);
                    mCardId = card.getCard_id();
                    card_no = card.getCard_no();
                    // Shows the bank name and the last four digits. For example, a number ending
                    // 6789 shows "(6789)".
                    tv_card.setText("到账银行卡：" + card.getBank_name() + "(" + card_no.substring(card_no.length() - 4) + ")");
                } else {
                    // With no card, mCardId stays null, so submit shows the bind-card message.
                    tv_card.setText("请先绑定银行卡");
                }
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {
                tv_card.setText("请先绑定银行卡");
            }

            @Override
            public void onLogout() {
                myApplication.logout(mContext);
                // The session has ended: log out and close the screen.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        String amount = et_amount.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
        }
        // Empty input is checked first for its own message. Otherwise unparseable text stays 0 and
        // fails the minimum.
        if (amount.isEmpty()) {
            ToastUtil.showToast(mContext, "请输入提现金额");
        } else if (value < 12) {
            ToastUtil.showToast(mContext, "提现金额不能低于12元");
        } else if (mCardId == null || mCardId.isEmpty()) {
            ToastUtil.showToast(mContext, "请先绑定银行卡");
        } else if (password.isEmpty()) {
            ToastUtil.showToast(mContext, "密码不能为空");
        } else {
            hideKeyboard();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("amount", amount);
                jsonObject.put("card_id", mCardId);
                // The card number is sent along with the card id.
                jsonObject.put("card_no", card_no);
                jsonObject.put("password", password);
                new UserAction(this).withdraw(jsonObject, new BaseNetCallBack<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean paramT) {
                        // The request was accepted for review, so the screen is left.
                        ToastUtil.showToast(mContext, "提交成功，等待审核");
                        backActivity();
                    }

                    @Override
                    public void onFailure(String result, ErrorType errorType, int errorCode) {
                        // withdraw hands over the answer's body: show the server's reason.
                        if (errorType == ErrorType.ERROR) {
                            try {
                                // If the body can't be parsed or holds no message, the exception
                                // is caught and printed and no toast appears.
                                ToastUtil.showToast(mContext, GsonUtil.json2bean(result, ResponseBean.class).getResponse().getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLogout() {
                        // Only logs out. Unlike the card load, this screen stays open.
                        myApplication.logout(mContext);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
