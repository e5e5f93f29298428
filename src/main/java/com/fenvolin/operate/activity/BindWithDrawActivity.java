/*
 * Lets the user withdraw their available balance to a bank card, and binds a new card first when
 * none is on file or the user asks to replace it. onResume loads the province list and the user's
 * cards; the first card returned becomes the withdrawal card, otherwise the new-card form is
 * shown. Submitting runs checkAmount, then a password dialog, then submit, which either calls
 * withdraw directly or calls bindCard and withdraws with the returned card id. The app id read in
 * onCreate switches the fee rule, the help texts and whether an SMS code is required. Typing an
 * amount recalculates the displayed fee through the TextWatcher callbacks.
 */
package com.fenvolin.operate.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.BankCardBean;
import com.fenvolin.operate.model.BindFlagModel;
import com.fenvolin.operate.model.BindItemModel;
import com.fenvolin.operate.model.BindPaperModel;
import com.fenvolin.operate.model.ProvinceBean;
import com.fenvolin.operate.model.ResBankCardListBean;
import com.fenvolin.operate.model.ResCardIdBean;
import com.fenvolin.operate.model.ResCityListBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase.ErrorType;
import com.fenvolin.operate.net.base.NetCheck;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.PrompDialog;
import com.fenvolin.operate.view.PublicDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡提现
 */
public class BindWithDrawActivity extends BaseActivity implements OnClickListener, TextWatcher {

    /**
     * 账户余额
     */
    private TextView tv_account_balance;
    /**
     * 更换银行卡
     */
    private TextView tv_replace_card;
    /**
     * 我的卡
     */
    private TextView tv_card;
    /**
     * Filled from the province picker; checkAmount treats text that still contains 请选择 as no
     * province chosen.
     */
    private TextView tv_province;
    private TextView tv_city;
    private EditText et_card_no;
    private EditText et_bank_phone;
    private EditText et_name;
    private EditText et_idCard;
    private EditText et_phone;
    private EditText et_branch;
    private EditText et_code;
    private EditText et_amount;
    private TextView tv_total;
    /**
     * Set from the "name" extra returned by BankListActivity; checkAmount rejects it while it
     * still contains 请选择.
     */
    private TextView tv_bank_name;
    private Button btn_submit;
    private Button btn_refresh;
    private View bt_question;
    private View view_panel;
    private TextView tv_idCard_type;
    private RelativeLayout rl_idCard_type;
    private RelativeLayout rl_pay_type;
    private View ll_question;
    private View rl_province;
    private View rl_city;
    private View rl_bank;
    private TextView tv_poundage;
    private TextView tv_pay_type;
    private TextView tv_dialog_01;
    private TextView tv_dialog_02;
    private TextView tv_dialog_03;
    private TextView tv_dialog_04;
    /**
     * Replaced as a whole by getCity; an empty list makes onResume and a province tap fetch it
     * again.
     */
    private List<ProvinceBean> mProvinceList = new ArrayList<>();
    private TextView tv_code;
    private View iv_top;
    private View ll_new_card;
    /**
     * Both come from the first card in getMyCard; bindCard later overwrites mCardId with the id of
     * the newly bound card.
     */
    private String mCardId, card_no;
    /**
     * Set when the password dialog is confirmed, and read by submit and bindCard when they build
     * the withdrawal request.
     */
    private String mPassword;
    /**
     * Compared against "5" and "6" in several places to choose the SMS step, the fee rule and the
     * help texts.
     */
    private String mAppid;
    /**
     * Id of the ID-document type picked in showTypeDialog type 1; submit sends it as paperstype.
     */
    private String tv_idCard_type_id;
    /**
     * Id of the payment type picked in showTypeDialog type 2; submit sends it as flag.
     */
    private String tv_pay_type_id;
    /**
     * Set by the replace-card tap. While true, checkAmount and submit take the bind-card path even
     * when a card id exists; no line here sets it back to false.
     */
    private boolean isReplaceCard;
    /**
     * SMS code typed in the password dialog. It is only read for app id "5", where it is sent as
     * sms_code.
     */
    private String code;

    private View ll_inviation_refresh;
    /**
     * Passed to setDecorView when the province and city pickers are built.
     */
    private FrameLayout ll_root;
    private View ll_body;
    private BankCardBean mCard;
    /**
     * Index into mProvinceList of the chosen province. It stays -1 until a province is picked, and
     * showCitys refuses to open until then.
     */
    private int mCurrentProvince = -1;
    /**
     * Cache of province names built once by getProvinces and reused by later picker openings.
     */
    private ArrayList<String> mProList = new ArrayList<>();
    private View ll_my_card;
    /**
     * Becomes true after a successful card-list response, so onResume stops refetching; a failed
     * or offline request leaves it false, so the next resume retries.
     */
    private boolean isGetCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the view fields are bound in findViews, which has to
        // have run before this line can use tv_account_balance.
        tv_account_balance.setText(UserUtil.getAvailableBalance(this));

        // Read once here; every later app-id check uses this cached value.
        mAppid = ((MyApplication) mContext.getApplicationContext()).getAppId();
    }

    @Override
    protected void onPause() {
        // Ends the analytics page started in onResume under the same page name.
        MobclickAgent.onPageEnd("吉提现");
        super.onPause();
    }

    /**
     * Fetches the province and city list with an empty request body. showCity is true when the
     * user tapped the province row, so the picker opens as soon as the data arrives. A failure is
     * ignored and leaves the list as it was, so the next tap retries.
     */
    private void getCity(final boolean showCity) {
        new UserAction(this).getCityList(new JSONObject(), new BaseNetCallBack<ResCityListBean>() {
            @Override
            public void onSuccess(ResCityListBean paramT) {
                // The whole list is replaced, but mProList keeps any names it already cached.
                mProvinceList = paramT.getResponse().getData().getList();
                if (showCity) {
                    showProvince();
                }
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {

            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void findViews() {
        rl_province = findViewById(R.id.rl_province);
        rl_city = findViewById(R.id.rl_city);
        rl_bank = findViewById(R.id.rl_bank);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_poundage = (TextView) findViewById(R.id.tv_poundage);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        et_name = (EditText) findViewById(R.id.et_name);
        et_branch = (EditText) findViewById(R.id.et_branch);
        ll_inviation_refresh = findViewById(R.id.ll_inviation_refresh);
        ll_body = findViewById(R.id.ll_body);
        ll_my_card = findViewById(R.id.ll_my_card);
        ll_new_card = findViewById(R.id.ll_new_card);
        bt_question = findViewById(R.id.bt_question);
        view_panel = findViewById(R.id.view_panel);
        ll_question = findViewById(R.id.ll_question);
        iv_top = findViewById(R.id.iv_top);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_replace_card = (TextView) findViewById(R.id.tv_replace_card);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        tv_dialog_01 = (TextView) findViewById(R.id.tv_dialog_01);
        tv_dialog_02 = (TextView) findViewById(R.id.tv_dialog_02);
        tv_dialog_03 = (TextView) findViewById(R.id.tv_dialog_03);
        tv_dialog_04 = (TextView) findViewById(R.id.tv_dialog_04);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        rl_idCard_type = (RelativeLayout) findViewById(R.id.rl_idCard_type);
        rl_pay_type = (RelativeLayout) findViewById(R.id.rl_pay_type);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_idCard_type = (TextView) findViewById(R.id.tv_idCard_type);
        et_code = (EditText) findViewById(R.id.et_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_bank_phone = (EditText) findViewById(R.id.et_bank_phone);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        et_idCard = (EditText) findViewById(R.id.et_idCard);
    }

    @Override
    protected void setListensers() {
        // Every click goes through onClick; the amount field additionally drives the fee through
        // the TextWatcher methods.
        tv_replace_card.setOnClickListener(this);
        rl_province.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        tv_total.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        bt_question.setOnClickListener(this);
        view_panel.setOnClickListener(this);
        rl_idCard_type.setOnClickListener(this);
        rl_pay_type.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        et_amount.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view.
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submitting starts with inputPwd, which validates the form before the password
                // dialog appears.
                inputPwd();
                break;
            case R.id.tv_replace_card:
                // Swaps the saved-card panel for the new-card form, and the flag sends the next
                // submit through bindCard.
                ll_my_card.setVisibility(View.GONE);
                ll_new_card.setVisibility(View.VISIBLE);
                isReplaceCard = true;
                break;
            case R.id.tv_total:
                // Fills in the whole available balance; setText fires onTextChanged, so the fee
                // label updates too.
                et_amount.setText(UserUtil.getAvailableBalance(mContext));
                break;
            case R.id.bt_question:
                view_panel.setVisibility(View.VISIBLE);
                iv_top.setVisibility(View.VISIBLE);
                ll_question.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_bank:
                // Request code 20, although onActivityResult does not check it and accepts any OK
                // result that carries data.
                startActivityForResult(new Intent(this, BankListActivity.class), 20);
                break;
            case R.id.tv_code:
                // Sends a bind-card SMS code to the number in et_phone and starts the countdown on
                // tv_code.
                getBindSmSCode(tv_code, et_code);
                break;
            case R.id.rl_idCard_type:
                getBankPaperType();
                break;
            case R.id.rl_province:
                // With no province data yet, the picker opens from getCity's success callback
                // instead of here.
                if (mProvinceList.size() == 0) {
                    getCity(true);
                } else {
                    showProvince();
                }
                break;
            case R.id.rl_city:
                // The city picker needs a province chosen first; otherwise showCitys only shows a
                // toast.
                showCitys();
                break;
            case R.id.rl_pay_type:
                getBankPayType();
                break;
            case R.id.btn_refresh:
                // Hides the offline panel and retries the card request, which shows the panel
                // again if the device is still offline.
                ll_inviation_refresh.setVisibility(View.GONE);
                getMyCard();
                break;
            case R.id.view_panel:
                // Tapping the dim panel closes the help overlay opened by bt_question.
                view_panel.setVisibility(View.GONE);
                iv_top.setVisibility(View.GONE);
                ll_question.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Starts the analytics page; onPause ends it.
        MobclickAgent.onPageStart("吉提现");
        super.onResume();
        // Preloads provinces without opening the picker, so a later tap can show it at once.
        if (mProvinceList.size() == 0) {
            getCity(false);
        }

        // The card list is requested on each resume until one request succeeds.
        if (!isGetCard) {
            getMyCard();
        }

        // App id "6" replaces the fee label and the help texts with its own rules. The text watcher
        // recalculates the fee by the same rule from the amount typed.
        if (mAppid.equals("6")) {
            tv_poundage.setText("2.0");
            tv_dialog_01.setText("上海红酒提现手续费规则");
            tv_dialog_02.setText("1.当天充值部分资金须下一个交易日才能申请提现");
            tv_dialog_03.setText("2.按照每笔1%收取，最低手续费2元1笔");
            tv_dialog_04.setText("3.每笔提现额度低于10000元且不能大于提现账户的可提现余额");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the bank name comes back from another screen, so no request-code check is made
        // here.
        if (data != null && resultCode == Activity.RESULT_OK) {
            tv_bank_name.setText(data.getStringExtra("name"));
        }
    }

    private void getMyCard() {
        // Offline, the request is not sent and the refresh panel is shown instead.
        if (NetCheck.isNetConnected(mContext)) {
            new UserAction(this).getMyBankCardList(new JSONObject(), new BaseNetCallBack<ResBankCardListBean>() {
                @Override
                public void onSuccess(ResBankCardListBean paramT) {
                    if (paramT.getResponse().getData() != null && paramT.getResponse().getData().getList() != null && paramT.getResponse().getData().getList().size() > 0) {
                        // Only the first card in the list is used for withdrawal.
                        mCard = paramT.getResponse().getData().getList().get(0);
                        mCardId = mCard.getCard_id();
                        card_no = mCard.getCard_no();
                        // Shows the bank name with the last four digits; a card number ending in
                        // 1234 shows as the bank name followed by (1234).
                        tv_card.setText(mCard.getBank_name() + "(" + mCard.getCard_no().substring(mCard.getCard_no().length() - 4) + ")");

                        ll_body.setVisibility(View.VISIBLE);
                        ll_my_card.setVisibility(View.VISIBLE);
                        ll_new_card.setVisibility(View.GONE);
                        btn_submit.setVisibility(View.VISIBLE);

                    } else {
                        // An empty or missing list means there is no saved card, so the new-card
                        // form is shown.
                        useNewCard();
                    }
                    // Set for both the saved-card and empty-list outcomes, because either is a
                    // valid answer.
                    isGetCard = true;
                }

                @Override
                public void onFailure(String url, ErrorType errorType, int errorCode) {
                    // Only ErrorType.ERROR falls back to the new-card form; other failures leave
                    // the screen as it is, with isGetCard still false.
                    if (errorType != ErrorType.ERROR) {
                    } else {
                        useNewCard();
                    }
                }
            });
        } else {
            ll_inviation_refresh.setVisibility(View.VISIBLE);
        }
    }

    private void inputPwd() {
        // checkAmount returns true when something is wrong and has already told the user, so the
        // dialog opens only when it returns false.
        if (!checkAmount()) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_trade_code_password, null);
            dialog.setContentView(view);
            final EditText et_password = (EditText) view.findViewById(R.id.et_password);

            RelativeLayout rl_code = (RelativeLayout) view.findViewById(R.id.rl_code);
            // App id "5" needs an SMS code with the trade password, so only then is the code row
            // made visible.
            if (mAppid.equals("5")) {
                rl_code.setVisibility(View.VISIBLE);
            }
            final EditText et_code = (EditText) view.findViewById(R.id.et_code);
            final TextView tv_get_code = (TextView) view.findViewById(R.id.tv_sms_code);
            tv_get_code.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests a withdrawal SMS code, which is different from the bind-card code
                    // requested from the main form.
                    getSmSCode(tv_get_code, et_code);
                }
            });
            view.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password is read before the code check, but for app id "5" an empty code
                    // returns early and keeps the dialog open.
                    mPassword = et_password.getText().toString().trim();

                    if (mAppid.equals("5")) {
                        code = et_code.getText().toString().trim();
                        if (code.length() == 0) {
                            ToastUtil.showToast(mContext, "验证码不能为空");
                            return;
                        }
                    }

                    // An empty password also keeps the dialog open; only a complete entry
                    // dismisses it and calls submit.
                    if (mPassword.length() == 0) {
                        ToastUtil.showToast(mContext, "密码不能为空");
                    } else {
                        dialog.dismiss();
                        submit();
                    }
                }
            });
            dialog.show();
        }
    }

    private void getSmSCode(final TextView tv_get_code, final EditText et_codes) {
        // The countdown on the button, 60000 ms in 1000 ms steps, starts before the request and
        // does not depend on whether the request succeeds.
        TimeCount time = new TimeCount(tv_get_code, 60000, 1000, "再次获取");
        time.start();

        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is empty; a failure is silent and leaves only the countdown
            // running.
            new UserAction(mContext).getWithDrawalCode(jsonObject, new BaseNetCallBack<ResponseBean>() {

                @Override
                public void onSuccess(ResponseBean paramT) {
                    et_codes.requestFocus();
                    ToastUtil.showToast(mContext, "验证码发送成功");
                }

                @Override
                public void onFailure(String url, ErrorType errorType, int errorCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBindSmSCode(final TextView tv_get_code, final EditText et_codes) {
        // The phone number is required before any countdown or request starts.
        String phone = et_phone.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号");
        } else {
            TimeCount time = new TimeCount(tv_get_code, 60000, 1000, "再次获取");
            time.start();

            try {
                JSONObject jsonObject = new JSONObject();
                // The number is sent as the bind-card request's mobile field.
                jsonObject.put("mobile", et_phone.getText().toString());
                new UserAction(mContext).getBindCardCode(jsonObject, new BaseNetCallBack<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean paramT) {
                        et_codes.requestFocus();
                        ToastUtil.showToast(mContext, "验证码发送成功");
                    }

                    @Override
                    public void onFailure(String url, ErrorType errorType, int errorCode) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one of two requests. The bind path is chosen by the same condition checkAmount used
     * to validate the new-card fields.
     */
    private void submit() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (mCardId == null || mCardId.equals("") || isReplaceCard) {
                // All new-card fields come straight from the form; the two type ids come from the
                // picker dialogs.
                jsonObject.put("bank_name", tv_bank_name.getText().toString().trim());
                jsonObject.put("branch_name", et_branch.getText().toString().trim());
                jsonObject.put("card_user_name", et_name.getText().toString().trim());
                jsonObject.put("card_no", et_card_no.getText().toString().trim());
                jsonObject.put("province", tv_province.getText().toString().trim());
                jsonObject.put("city", tv_city.getText().toString().trim());
                jsonObject.put("validateCode", et_code.getText().toString().trim());
                jsonObject.put("paperstype", "" + tv_idCard_type_id);
                jsonObject.put("paperscode", et_idCard.getText().toString().trim());
                jsonObject.put("flag", "" + tv_pay_type_id);
                jsonObject.put("phoneno", et_bank_phone.getText().toString().trim());
                if (mCardId != null && !mCardId.equals("") && !isReplaceCard) {
                    jsonObject.put("card_id", mCardId);
                }

                // bindCard sends the withdrawal itself once the card id comes back.
                bindCard(jsonObject);
            } else {
                // The amount is sent as typed, untrimmed, together with the saved card's id and
                // number.
                jsonObject.put("amount", et_amount.getText().toString());
                jsonObject.put("card_id", mCardId);
                jsonObject.put("card_no", card_no);
                jsonObject.put("password", mPassword);
                if (mAppid.equals("5")) {
                    // The SMS code is only included for app id "5", the only case where the dialog
                    // asked for it.
                    jsonObject.put("sms_code", code);
                }

                withdraw(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void withdraw(JSONObject jsonObject) {
        // On success the user is told the request awaits review, and the screen closes through
        // backActivity.
        new UserAction(this).withdraw(jsonObject, new BaseNetCallBack<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean paramT) {
                ToastUtil.showToast(mContext, "提交成功，等待审核");
                backActivity();
            }

            @Override
            public void onFailure(String result, ErrorType errorType, int errorCode) {
                // Only ErrorType.ERROR failures show the server message; other failure types are
                // silent.
                if (errorType != ErrorType.ERROR) {
                } else {
                    showErrorDialog(result);
                }
            }
        });
    }

    private void bindCard(JSONObject jsonObject) {
        // Binds the card, then starts the withdrawal from inside the success callback, so the
        // withdrawal always uses the id the server returned. A bind failure is silent and no
        // withdrawal is sent.
        new UserAction(this).bindBankCard(jsonObject, new BaseNetCallBack<ResCardIdBean>() {
            @Override
            public void onSuccess(ResCardIdBean paramT) {
                // Stores the new id in the shared field and uses it for the withdrawal below.
                mCardId = paramT.getResponse().getData().getCard_id();
                try {

                    JSONObject json = new JSONObject();
                    // Unlike the direct path in submit, this request carries no card_no field.
                    json.put("amount", et_amount.getText().toString());
                    json.put("card_id", mCardId);
                    json.put("password", mPassword);
                    if (mAppid.equals("5")) {
                        json.put("sms_code", code);
                    }

                    // Success and failure are handled the same way as in withdraw.
                    new UserAction(BindWithDrawActivity.this).withdraw(json, new BaseNetCallBack<ResponseBean>() {

                        @Override
                        public void onSuccess(ResponseBean paramT) {
                            ToastUtil.showToast(mContext, "提交成功，等待审核");
                            backActivity();
                        }

                        @Override
                        public void onFailure(String result, ErrorType errorType, int errorCode) {
                            if (errorType != ErrorType.ERROR) {
                            } else {
                                showErrorDialog(result);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {

            }
        });
    }

    private void useNewCard() {
        // Shows the form and the submit button, and hides the saved-card panel, so the first
        // submit binds a card.
        ll_body.setVisibility(View.VISIBLE);
        ll_my_card.setVisibility(View.GONE);
        ll_new_card.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);
    }

    private void showErrorDialog(String result) {

        // The message stays empty when the response cannot be parsed, or when parsing throws, and
        // then no dialog is shown.
        String errorMsg = "";
        try {
            ResponseBean mResponseBean = GsonUtil.json2bean(result, ResponseBean.class);
            errorMsg = mResponseBean.getResponse().getMessage();
        } catch (Exception e) {

        }

        if (!errorMsg.equals("")) {

            // Shows the server's message; confirming opens the withdrawal help page.
            final Dialog dialog = new PrompDialog(mContext, "", errorMsg, "");
            ((PrompDialog) dialog).setListener(new PrompDialog.PrompDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    // Help page type 4 with the current app id appended as app_id.
                    bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=4&app_id=" + ((MyApplication) getApplication()).getAppId());
                    bundle.putString("title", "提现问题");
                    gotoActivity(mContext, WebViewActivity.class, bundle);
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    private boolean checkAmount() {
        String amountStr = et_amount.getText().toString();
        // An empty field or a lone "." counts as no amount, since neither can be parsed as a
        // number.
        if (amountStr.equals("") || amountStr.equals(".")) {
            ToastUtil.showToast(mContext, "请输入提现金额");
            return true;
        } else if (Double.parseDouble(amountStr) < 12) {
            final Dialog dialog = new PrompDialog(this);
            ((PrompDialog) dialog).setListener(new PrompDialog.PrompDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=4&app_id=" + ((MyApplication) getApplication()).getAppId());
                    bundle.putString("title", "提现问题");
                    gotoActivity(mContext, WebViewActivity.class, bundle);
                    dialog.cancel();
                }
            });
            dialog.show();
            return true;
        } else {
            // The new-card fields are checked when there is no card id, or after "replace card" was
            // tapped, as submit then binds them. The checks run in form order, and only the first
            // missing field is reported.
            if (mCardId == null || mCardId.equals("") || isReplaceCard) {
                if (tv_bank_name.getText().toString().trim().contains("请选择")) {
                    ToastUtil.showToast(mContext, "请选择银行");
                    return true;
                } else if (et_card_no.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入银行卡号");
                    return true;
                } else if (et_name.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入持卡人姓名");
                    return true;
                } else if (et_code.getText().toString().trim().isEmpty()) {
                    // This is the bind-card SMS code on the main form, not the code in the
                    // password dialog.
                    ToastUtil.showToast(mContext, "请输入验证码");
                    return true;
                } else if (et_idCard.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入证件号");
                    return true;
                } else if (et_bank_phone.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入银行预留电话");
                    return true;
                } else if (tv_pay_type.getText().toString().trim().contains("请选择")) {
                    ToastUtil.showToast(mContext, "请选择付款类型");
                    return true;
                } else if (tv_idCard_type.getText().toString().trim().contains("请选择")) {
                    ToastUtil.showToast(mContext, "请选择证件类型");
                    return true;
                } else if (tv_province.getText().toString().trim().contains("请选择")) {
                    ToastUtil.showToast(mContext, "请选择开卡省份");
                    return true;
                } else if (et_branch.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(mContext, "请输入支行名称");
                    return true;
                }
            }
        }
        // Reached only when the amount is at least 12 and, for the bind path, every new-card field
        // is filled.
        return false;
    }

    /**
     * Does nothing while the province list is empty; getCity calls this again after loading.
     */
    private void showProvince() {
        try {
            if (mProvinceList == null || mProvinceList.size() == 0) {
            } else {
                // Hides the keyboard first so it does not cover the picker.
                hideKeyboard();
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Looks up the chosen province's name through the cached name list.
                        String provinceName = getProvinces().get(options1);
                        // Picking the province already shown changes nothing, so a city chosen
                        // earlier is kept.
                        if (!tv_province.getText().toString().equals(provinceName)) {
                            mCurrentProvince = options1;
                            tv_province.setText(provinceName);
                            // A new province resets the city to that province's first city, so the
                            // form never pairs a city with the wrong province.
                            tv_city.setText(mProvinceList.get(mCurrentProvince).getCity().get(0).getName());
                        }
                    }
                }).setDecorView(ll_root).build();
                // The picker rows and options1 share the indexes of mProvinceList.
                pvOptions.setPicker(getProvinces());
                pvOptions.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCitys() {
        try {
            // -1 means no province has been picked yet.
            if (mCurrentProvince == -1) {
                ToastUtil.showToast(this, "请选择开卡省份");
            } else {
                hideKeyboard();
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes the current province's city list, the same list given
                        // to setPicker below.
                        String cityName = mProvinceList.get(mCurrentProvince).getCity().get(options1).getName();
                        if (!tv_city.getText().toString().equals(cityName)) {
                            tv_city.setText(cityName);
                        }

                    }
                }).setDecorView(ll_root).build();
                pvOptions.setPicker(mProvinceList.get(mCurrentProvince).getCity(), null, null);
                pvOptions.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getProvinces() {
        // Names are collected only once, so the cache holds the province order from the first list
        // it was built from.
        if (mProList.size() == 0) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                mProList.add(mProvinceList.get(i).getName());
            }
        }
        return mProList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An emptied field, or a lone decimal point, leaves the previous fee text in place.
        if (s.length() > 0 && !s.toString().equals(".")) {
            // Only "" and "." are guarded; any other text is parsed as a double.
            double amount = Double.parseDouble(s.toString());
            // Going over the balance only shows a toast; checkAmount does not check the balance.
            if (amount > Double.parseDouble(UserUtil.getAvailableBalance(mContext))) {
                ToastUtil.showToast(mContext, "超出您的可提现金额");
            }

            // The fee shown depends on the app id. For "5": 300 or less costs 3. Above that it is
            // 1% to two places, capped at 30, so 1000 → 10 and 5000 → 30. For "6": 1%, at least 2,
            // with no cap, so 5000 → 50. Others: 1%, at least 2 and at most 20.
            double poundage = 0;
            if (mAppid.equals("5")) {
                if (amount <= 300) {
                    poundage = 3;
                } else {
                    // Divides by 100 to two decimal places, so 450 gives 4.5.
                    poundage = ArithUtil.div(amount, 100, 2);
                    if (poundage >= 30) {
                        poundage = 30;
                    }
                }
                tv_poundage.setText("" + poundage);
            } else {
                if (amount <= 200) {
                    poundage = 2;
                } else if (amount <= 2000 || mAppid.equals("6")) {
                    poundage = ArithUtil.div(amount, 100, 2);
                } else {
                    poundage = 20;
                }
                tv_poundage.setText("" + poundage);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void getBankPaperType() {
        // Fetches the ID-document types; list type 1 in showTypeDialog fills tv_idCard_type and
        // its id.
        new UserAction(this).getBindPaperType(new JSONObject(), new BaseNetCallBack<BindPaperModel>() {

            @Override
            public void onSuccess(BindPaperModel paramT) {
                // The dialog opens only when ret is 0 and a list is present; anything else,
                // including a failure, does nothing.
                if (paramT.getRet() == 0 && paramT.getResponse().getData().getList() != null) {
                    showTypeDialog(1, paramT.getResponse().getData().getList());
                }
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {

            }
        });
    }

    private void getBankPayType() {
        // Fetches the payment types; list type 2 fills tv_pay_type and its id.
        new UserAction(this).getBindFlag(new JSONObject(), new BaseNetCallBack<BindFlagModel>() {

            @Override
            public void onSuccess(BindFlagModel paramT) {
                if (paramT.getRet() == 0 && paramT.getResponse().getData().getList() != null) {
                    showTypeDialog(2, paramT.getResponse().getData().getList());
                }
            }

            @Override
            public void onFailure(String url, ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * Shows a wheel of the item names and copies the chosen name and id into the document-type or
     * payment-type fields, depending on type.
     */
    private void showTypeDialog(final int type, final List<BindItemModel> list) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_integral_type, null);
        final Dialog dialog = PublicDialog.showDialogView(view, this);

        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        // A non-cyclic wheel keeps the first and last items at the ends, so index 0 is the first
        // item.
        wheelView.setCyclic(false);

        final List<String> mOptionsItems = new ArrayList<>();
        // The names follow the list order, so a wheel index maps straight back to the matching
        // item's id.
        for (int i = 0; i < list.size(); i++) {
            mOptionsItems.add(list.get(i).getName());
        }

        wheelView.setTextColorCenter(getResources().getColor(R.color.blue_gray));
        wheelView.setTextSize(18);

        // The adapter shows the names built above, in list order.
        wheelView.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        final OnItemSelectedListener onSelected = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

                // Type 1 fills the ID-document type and type 2 fills the payment type. The value
                // is applied while the wheel scrolls; "sure" applies the item shown, so the first
                // item counts without a scroll, and "cancel" just closes the dialog.
                if (type == 1) {
                    tv_idCard_type.setText("" + mOptionsItems.get(index));
                    tv_idCard_type_id = list.get(index).getId();
                } else {
                    tv_pay_type.setText("" + mOptionsItems.get(index));
                    tv_pay_type_id = list.get(index).getId();
                }
            }
        };
        wheelView.setOnItemSelectedListener(onSelected);
        dialog.show();

        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSelected.onItemSelected(wheelView.getCurrentItem());
                dialog.dismiss();
            }
        });
    }
}
