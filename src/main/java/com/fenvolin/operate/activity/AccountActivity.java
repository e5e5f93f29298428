/*
 * Hosts a login form and a register form on one screen, showing one at a time. The intent extra
 * picks the first form, tab clicks swap them, and success from either form closes the screen.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.view.View;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.view.LoginView;
import com.fenvolin.operate.view.RegisterView;

/**
 * 登录/注册，extra isReg 为 true 时先显示注册
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab buttons. The one for the form on show is kept disabled by showRegister.
     */
    private View bt_login_tab, bt_register_tab;
    private LoginView login_view;
    private RegisterView register_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so the login form shows first by default.
        showRegister(getIntent().getBooleanExtra("isReg", false));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_account;
    }

    @Override
    protected void findViews() {
        bt_login_tab = findViewById(R.id.bt_login_tab);
        bt_register_tab = findViewById(R.id.bt_register_tab);
        login_view = (LoginView) findViewById(R.id.login_view);
        register_view = (RegisterView) findViewById(R.id.register_view);
    }

    @Override
    protected void setListensers() {
        bt_login_tab.setOnClickListener(this);
        bt_register_tab.setOnClickListener(this);
        login_view.setloginListener(new LoginView.LoginListener() {
            @Override
            public void onForgetPassword() {
                // A forgotten password opens the recovery screen without closing this one, so back
                // returns here.
                gotoActivity(mContext, FindBackSysPwdActivity.class, null);
            }

            @Override
            public void onLoginSuccess() {
                // Closes this screen after a successful login. Registering success below does the
                // same.
                finish();
            }
        });
        register_view.setRegisterListener(new RegisterView.RegisterListener() {
            @Override
            public void onRegisterSuccess() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        // Only the enabled tab can be clicked. A click on the register tab opens registration, and
        // any other id falls back to login.
        showRegister(v.getId() == R.id.bt_register_tab);
    }

    /**
     * The tab of the form on show is disabled, the other one switches to it.
     */
    private void showRegister(boolean isReg) {
        register_view.setVisibility(isReg ? View.VISIBLE : View.GONE);
        login_view.setVisibility(isReg ? View.GONE : View.VISIBLE);
        bt_register_tab.setEnabled(!isReg);
        bt_login_tab.setEnabled(isReg);
    }
}
