/*
 * Lets a user reset the login password with a phone verification code. onClick validates the phone
 * number first, then either asks the server to text a code (starting a 60-second countdown on the
 * code label) or submits mobile, code and new password. A successful submit closes the screen.
 * Both requests go through UserAction with a BaseNetCallBack, and analytics page start/end calls
 * bracket the visit between onResume and onPause.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackSysPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_password;
    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_get_code;
    private Button btn_submit;

    /**
     * Written from the trimmed phone field by both getCode and resetPassword just before each
     * request is built, so it holds the last number sent.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_find_back_sys_pwd;
    }

    @Override
    protected void onResume() {
        // Uses the same page name as onPageEnd in onPause, so the two calls bracket one visit to
        // this page.
        MobclickAgent.onPageStart("重置登录密码");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("重置登录密码");
        super.onPause();
    }

    @Override
    protected void findViews() {
        et_password = (EditText)findViewById(R.id.et_password);
        et_mobile = (EditText)findViewById(R.id.et_mobile);
        et_code = (EditText)findViewById(R.id.et_code);
        tv_get_code = (TextView)findViewById(R.id.tv_get_code);
        btn_submit = (Button)findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListensers() {
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This check runs before the switch, so neither button sends a request without an 11-digit
        // number starting with 1. The prefix test uses untrimmed text but the length uses trimmed
        // text, so " 13800000000" is rejected even though it trims to 11 digits.
        if(!(et_mobile.getText().toString().startsWith("1")) || (et_mobile.getText().toString().trim().length() != 11)){
            ToastUtil.showToast(mContext, "请输入11位手机号码");
            return;
        }
        switch (view.getId()){
            case R.id.tv_get_code: //获取验证码
                getCode();
                break;
            case R.id.btn_submit: //提交
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(){
        mobile = et_mobile.getText().toString().trim();
        // The countdown starts before the request is built, so it runs its full 60000 ms (ticking
        // every 1000 ms) whatever the request's outcome.
        TimeCount timeCount = new TimeCount(tv_get_code, 60 * 1000, 1000, "再次获取");
        timeCount.start();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            new UserAction(this).getResetPwdCode(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean paramT) {
                    // Success only shows a toast.
                    ToastUtil.showToast(mContext, "验证码发送成功");
                }
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置密码
     */
    private void resetPassword(){
        try {
            mobile = et_mobile.getText().toString().trim();
            // Checks run in order and stop at the first failure, so only one message shows. A
            // trimmed password of 6 characters passes, and 5 is rejected.
            if(et_password.getText().toString().trim().length() < 6){
                ToastUtil.showToast(mContext, "请输入6位以上登录密码");
                return;
            }
            if(et_code.getText().toString().trim().length() == 0){
                ToastUtil.showToast(mContext, "请输入验证码");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", et_code.getText().toString().trim());
            // The code and password are sent trimmed, so surrounding spaces never reach the
            // server.
            jsonObject.put("password", et_password.getText().toString().trim());

            new UserAction(this).resetPwd(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean paramT) {
                    // Leaves the screen only after the server accepts the reset.
                    backActivity();
                }
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
