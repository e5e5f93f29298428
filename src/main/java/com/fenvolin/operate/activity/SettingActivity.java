/*
 * Lets the signed-in user change the nickname, change the login password, or sign out, each
 * through its own request. Every successful change sets RESULT_OK for the caller. A nickname
 * change keeps the screen open. A password change or sign-out logs out locally and closes the
 * screen.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：修改昵称、修改登录密码、退出登录。有改动时返回 RESULT_OK
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mobile;
    private EditText et_nickname, et_old_password, et_new_password;
    private View bt_nickname, bt_password, bt_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone and nickname come from stored user data. The nickname is prefilled for editing.
        tv_mobile.setText("手机号：" + UserUtil.getMoblie(mContext));
        et_nickname.setText(UserUtil.getNickName(mContext));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        bt_nickname = findViewById(R.id.bt_nickname);
        bt_password = findViewById(R.id.bt_password);
        bt_logout = findViewById(R.id.bt_logout);
    }

    @Override
    protected void setListensers() {
        bt_nickname.setOnClickListener(this);
        bt_password.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every button before acting.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.bt_nickname:
                updateNickName();
                break;
            case R.id.bt_password:
                updatePwd();
                break;
            case R.id.bt_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void updateNickName() {
        final String nickName = et_nickname.getText().toString().trim();
        // The value is trimmed, so a nickname of spaces counts as empty.
        if (nickName.isEmpty()) {
            ToastUtil.showToast(mContext, "请输入昵称");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickName);
            new UserAction(this).updateNickName(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean result) {
                    // The stored nickname changes only after the server accepts it.
                    UserUtil.setNickName(mContext, nickName);
                    // MyFragment re-reads the nickname on RESULT_OK.
                    setResult(RESULT_OK);
                    ToastUtil.showToast(mContext, "昵称修改成功");
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // On failure the stored nickname is untouched and the field keeps what was
                    // typed.
                    ToastUtil.showToast(mContext, "昵称修改失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updatePwd() {
        String oldPwd = et_old_password.getText().toString().trim();
        String newPwd = et_new_password.getText().toString().trim();
        // Only the old password's presence is checked here. The server verifies it.
        if (oldPwd.isEmpty()) {
            ToastUtil.showToast(mContext, "请输入原登录密码");
            return;
        }
        // The new password needs 6 or more characters after trimming. For example, "abc12" is
        // refused and "abc123" passes.
        if (newPwd.length() < 6) {
            ToastUtil.showToast(mContext, "请输入6位以上登录密码");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("old_password", oldPwd);
            jsonObject.put("new_password", newPwd);
            new UserAction(this).updatePwd(jsonObject, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean result) {
                    // UserAction has cleared the login: sign in again with the new password.
                    ToastUtil.showToast(mContext, "密码修改成功，请重新登录");
                    // The result is set before finish so the caller sees RESULT_OK.
                    setResult(RESULT_OK);
                    myApplication.logout(mContext);
                    finish();
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // On failure the screen stays open with both fields as typed.
                    ToastUtil.showToast(mContext, "密码修改失败，请检查原密码");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        // UserAction clears the stored login whether the request succeeds or not.
        new UserAction(this).logout(new JSONObject(), new BaseNetCallBack<ResponseBean>() {
            // Success, failure and an expired session all end the same way, in onLoggedOut.
            @Override
            public void onSuccess(ResponseBean result) {
                onLoggedOut();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                onLoggedOut();
            }

            @Override
            public void onLogout() {
                onLoggedOut();
            }
        });
    }

    /**
     * Shared by all three logout callbacks. Two broadcasts tell other listeners about the
     * sign-out, then the caller gets RESULT_OK and the screen closes.
     */
    private void onLoggedOut() {
        sendBroadcast(new Intent("log_out_in_updata_action"));
        sendBroadcast(new Intent("logout_clear_mall_action"));
        setResult(RESULT_OK);
        finish();
    }
}
