/*
 * Base for activities: onCreate registers the activity with MyApplication and tints the status bar
 * before the layout and view setup, and onDestroy unregisters it. The navigation helpers pair
 * startActivity and finish with slide animations, and the back key closes through backActivity
 * unless a subclass opts out.
 */
package com.fenvolin.operate.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvolin.operate.R;

/**
 * 所有界面的基类：super.onCreate 返回时布局已设置，findViews 和 setListensers 已执行
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myApplication = (MyApplication) getApplication();
        // Paired with removeActivity in onDestroy, this keeps MyApplication's list to activities
        // still alive, which clearTempActivityInBackStack relies on.
        myApplication.addActivity(this);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getStatusBarColor gives a colour resource id, resolved to a colour value here.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        }
        // The inner call is the subclass's layout id; the outer one is the platform's
        // setContentView(int) overload.
        setContentView(setContentView());
        // findViews runs after the layout is set so its lookups find the views, and setListensers
        // after it so the fields it uses are filled.
        findViews();
        setListensers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApplication.removeActivity(this);
    }

    /**
     * @return 布局 id
     */
    protected abstract int setContentView();

    protected abstract void findViews();

    protected abstract void setListensers();

    /**
     * 返回键是否由基类处理（关闭界面）
     */
    protected boolean isExtendsBaseOnKeyDown() {
        // A subclass returns false to let the back key reach the default handling in onKeyDown
        // instead of closing through backActivity.
        return true;
    }

    /**
     * 状态栏颜色（颜色资源 id）
     */
    protected int getStatusBarColor() {
        return R.color.title_bg;
    }

    /**
     * 跳转activity
     */
    public void gotoActivity(Context context, Class<?> toActivityClass, Bundle bundle) {
        Intent intent = new Intent(context, toActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Called right after startActivity, so the new screen slides in instead of using the
        // default transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }

    /**
     * 返回上一页
     */
    public void backActivity() {
        finish();
        // Applied after finish, so closing slides the opposite way from gotoActivity.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isExtendsBaseOnKeyDown()) {
            backActivity();
            // Returning true consumes the back key, so the platform's own back handling does not
            // also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
