/*
 * Provides a login form. It pre-fills the stored mobile number unless that number is "0", and in
 * that case moves focus to the password field. On submit it checks the number and password
 * locally, reads the push registration id, and posts a login request. On success it stores the
 * returned profile fields, sends broadcasts for other components, and notifies the host through
 * LoginListener. The forgot-password link also goes through the same listener.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;

import org.json.JSONObject;

public class LoginView extends LinearLayout implements View.OnClickListener{

    private Context mContext;

    private EditText et_mobile, et_password;
    private View tv_forget_password;
    private Button btn_submit;

    /**
     * This listener is optional; both callbacks are skipped when it is null.
     */
    private LoginListener mLoginListener;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        View rootView =LayoutInflater.from(mContext).inflate(R.layout.view_login, this, true);

        et_mobile = (EditText) rootView.findViewById(R.id.et_mobile);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        tv_forget_password = rootView.findViewById(R.id.tv_forget_password);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);

        tv_forget_password.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        if(!"0".equals(UserUtil.getMoblie(mContext))){
            et_mobile.setText(UserUtil.getMoblie(mContext));
            et_password.requestFocus();
        }
    }

    public void setloginListener(LoginListener listener){
        mLoginListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                login();
                break;
            case R.id.tv_forget_password:
                if(mLoginListener != null){
                    mLoginListener.onForgetPassword();
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        // startsWith is checked on the untrimmed text, but the length is checked on the trimmed
        // text. So a number with a leading space fails, while "1" plus ten digits with a trailing
        // space passes. An empty field fails both checks and shows the phone-number toast.
        if ((et_mobile.getText().toString().startsWith("1") && et_mobile.getText().toString().trim().length() == 11)) {
            // The password must be at least 6 characters after trimming; 5 characters shows the
            // toast and stops the login.
            if(et_password.getText().toString().trim().length() <6){
                ToastUtil.showToast(mContext, "请输入6位以上登录密码");
                return;
            }
            // If the push SDK throws, regId stays an empty string and the login is still sent.
            String regId = "";
            try {
                regId = JPushInterface.getRegistrationID(mContext.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The mobile and password are sent trimmed, matching the lengths that were checked.
            final String mobile = et_mobile.getText().toString().trim();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", mobile);
                jsonObject.put("password", et_password.getText().toString().trim());
                jsonObject.put("push_id", regId);

                UserAction userAction = new UserAction(mContext);
                userAction.login(jsonObject, new BaseNetCallBack<ResLoginBean>() {

                    @Override
                    public void onSuccess(ResLoginBean bean) {
                        // Saves the server's mobile, nickname and message count locally, so later
                        // pre-fills use the number the server returns.
                        UserUtil.setIsRegisted(mContext, true);
                        UserUtil.setMobile(mContext, bean.getResponse().getData().getMobile());
                        UserUtil.setNickName(mContext, bean.getResponse().getData().getNickname());
                        UserUtil.setMsgNum(mContext, bean.getResponse().getData().getCount_subject());

                        // These broadcasts carry only an action string and no extras; receivers
                        // registered for that action are notified of the login.
                        mContext.sendBroadcast(new Intent("log_out_in_updata_action"));

                        // The novice-ticket flag and broadcast are set only when the response
                        // carries ticket info and the user is not marked as no-trade.
                        if (bean.getResponse().getData().getTicket_info() != null && !UserUtil.isNoTrade(mContext)) {
                            UserUtil.setHasNoviceTicket(mContext, true);
                            mContext.sendBroadcast(new Intent("guide_novice_ticket_action"));
                        }
                        if(mLoginListener != null){
                            mLoginListener.onLoginSuccess();
                        }
                    }

                    // A failed login leaves the form as it is and does not call the listener.
                    @Override
                    public void onFailure(String method, NetBase.ErrorType type, int error_code) {

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(mContext, "请输入11位手机号码");
        }
    }

    public interface LoginListener{
        void onForgetPassword();
        void onLoginSuccess();
    }
}
