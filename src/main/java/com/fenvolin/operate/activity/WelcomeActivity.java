package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.os.Handler;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.WelcomeView;

/**
 * 启动页：首次打开显示引导页，之后短暂停留后进入主页
 */
public class WelcomeActivity extends BaseActivity {
    private WelcomeView welcome_view;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WelcomeView shows the guide (and later calls onFinish) only under this condition;
        // otherwise it stays hidden and the splash goes on to the home page by itself.
        boolean showGuide = !UserUtil.getIsWelcomeShowed(mContext) && !UserUtil.getIsLogin(mContext);
        welcome_view.init(new WelcomeView.WelcomeInterface() {
            @Override
            public void onFinish() {
                gotoMain();
            }
        });
        if (!showGuide) {
            // Only one of the two paths reaches gotoMain, so the home page opens once, after 1500
            // ms here.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoMain();
                }
            }, 1500);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void findViews() {
        welcome_view = (WelcomeView) findViewById(R.id.welcome_view);
    }

    @Override
    protected void setListensers() {
    }

    private void gotoMain() {
        gotoActivity(mContext, MainActivity.class, null);
        // finish() keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash with the back key must not open the home page afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
