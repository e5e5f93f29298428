/*
 * A registration form with mobile, password and SMS-code fields. It checks the input, sends a code
 * request or a register request as JSON through UserAction, and on success stores the user's state
 * and starts an auto-login. Both buttons share onClick, which validates the mobile number before
 * dispatching on the view id. After a successful registration, RegisterListener is told last. The
 * user-agreement link casts the hosting Context to BaseActivity to open WebViewActivity.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private EditText et_mobile;
    private EditText et_password;
    private EditText et_code;
    private TextView tv_promp;
    private Button btn_submit;
    private TextView tv_get_code;
    private RegisterListener mRegisterListener;

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_register, this, true);

        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_code = (EditText) view.findViewById(R.id.et_code);
        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        tv_promp = (TextView) view.findViewById(R.id.tv_promp);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        // The Context must be a BaseActivity, or this cast throws when the link is tapped.
        tv_promp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", NetConstantValue.getDangerUrl());
                bundle.putString("title", "用户协议");
                ((BaseActivity) mContext).gotoActivity(mContext, WebViewActivity.class,
                        bundle);
            }
        });

        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This check runs before both actions. The text must start with "1", and its trimmed
        // length must be 11. "12345678901" fails the first test, and the 10-digit "1380013800"
        // fails the second.
        if (!et_mobile.getText().toString().startsWith("1")
                || et_mobile.getText().toString().trim().length() != 11) {
            ToastUtil.showToast(mContext, "请输入11位手机号码");
            return;
        }

        switch (view.getId()) {
        case R.id.tv_get_code:
            getCode();
            break;
        case R.id.btn_submit:
            userRegister();
            break;

        default:
            break;
        }
    }

    private void getCode() {
        // 开始60秒倒计时
        new TimeCount(tv_get_code, 60000, 1000, "再次获取").start();
        String registrationID = "";

        try {
            try {
                // If the push registration ID cannot be obtained, it stays "" and the request is
                // still sent.
                registrationID = JPushInterface.getRegistrationID(mContext.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject jObject = new JSONObject();
            jObject.put("mobile", et_mobile.getText().toString().trim());
            jObject.put("push_id", registrationID);

            new UserAction(mContext).getCode(jObject, new BaseNetCallBack<ResponseBean>() {

                @Override
                public void onSuccess(ResponseBean model) {
                    // On success, focus moves to the code field so the user can type the received
                    // code.
                    et_code.requestFocus();
                    ToastUtil.showToast(mContext, "验证码发送成功");
                }

                @Override
                public void onFailure(String reason, NetBase.ErrorType type, int errocode) {
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 用户注册
     */
    private void userRegister() {
        // The password is checked before the code, so only the first missing item is reported. A
        // trimmed password shorter than 6 characters is rejected.
        if (et_password.getText().toString().trim().length() < 6) {
            ToastUtil.showToast(mContext, "请输入6位以上登录密码");
            return;
        } else if (et_code.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        } else {

            String registrationID = "";
            try {
                registrationID = JPushInterface.getRegistrationID(mContext.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Kept as a final local so the callback stores the number that was actually
                // submitted.
                final String mobile = et_mobile.getText().toString().trim();
                JSONObject jObject = new JSONObject();
                jObject.put("mobile", mobile);
                jObject.put("code", et_code.getText().toString().trim());
                jObject.put("trade_password", et_password.getText().toString().trim());
                jObject.put("push_id", registrationID);

                new UserAction(mContext).register(jObject, new BaseNetCallBack<ResLoginBean>() {

                    @Override
                    public void onSuccess(ResLoginBean response) {
                        // Registration state, mobile and nickname are saved before the application
                        // is told to auto-login. The password is read again from the field when
                        // the response arrives.
                        UserUtil.setIsRegisted(mContext, true);
                        UserUtil.setMobile(mContext, mobile);
                        UserUtil.setNickName(mContext, response.getResponse().getData().getNickname());
                        MyApplication mApplication = (MyApplication) mContext.getApplicationContext();
                        mApplication.setNeedAutoLogin(true);
                        mApplication.setTempPassword(et_password.getText().toString().trim());
                        mApplication.autoLogin(et_password.getText().toString().trim());

                        // The novice-ticket flag and broadcast only happen when the response
                        // carries ticket info and the user is not in no-trade mode.
                        if (response.getResponse().getData().getTicket_info() != null && !UserUtil.isNoTrade(mContext)) {
                            UserUtil.setHasNoviceTicket(mContext, true);
                            mContext.sendBroadcast(new Intent("guide_novice_ticket_action"));
                        }

                        // The trade guide is requested only if it has not already been marked as
                        // shown.
                        if (!UserUtil.getIsGuideNewRegTrade(mContext)) {
                            UserUtil.setNeedGuideTrade(mContext, true);
                        }

                        MobclickAgent.onEvent(mContext, "sys_reg");

                        // The listener is called after all user state is stored, so it can rely on
                        // that state.
                        if (mRegisterListener != null) {
                            mRegisterListener.onRegisterSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String reason, NetBase.ErrorType type, int errocode) {
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.mRegisterListener = registerListener;
    }

    public interface RegisterListener {
        void onRegisterSuccess();
    }
}
