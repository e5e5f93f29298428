/*
 * Shows a web page given by the url, title and mode extras. loadUrl checks the network first and
 * either shows the refresh panel or starts loading with a progress bar. The chrome client moves
 * the bar and, at 100%, checks the network again to decide between the page and the refresh panel.
 * The refresh button re-runs loadUrl, and the lifecycle methods pause, resume and tear down the
 * WebView along with the activity.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.net.base.NetCheck;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.view.TitleBar;

/**
 * 网页：extras url、title；mode 2 的活动/资讯页返回键先回退网页
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar tb_title;
    private WebView wv_web;
    private View ll_inviation_refresh;
    private View btn_refresh;
    private ProgressBar pb_loading;

    private String mUrl;
    /**
     * Taken from the mode extra, 0 when missing. Only 2 changes what the back key does.
     */
    private int mMode;
    /**
     * Runs the delayed hiding of the progress bar. onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mMode = intent.getIntExtra("mode", 0);
        tb_title.setTitle(intent.getStringExtra("title"));
        initWebView();
        loadUrl();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void findViews() {
        tb_title = (TitleBar) findViewById(R.id.tb_title);
        wv_web = (WebView) findViewById(R.id.fragment_wv_web);
        ll_inviation_refresh = findViewById(R.id.ll_inviation_refresh);
        btn_refresh = findViewById(R.id.btn_refresh);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    protected void setListensers() {
        btn_refresh.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // The mixed-content setting exists only from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("ret", url);
                // Loads every link in this WebView and returns true. This keeps navigation in the
                // app and builds the history that the back key walks in mode 2.
                view.loadUrl(url);
                return true;
            }
        });
        wv_web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_loading.setProgress(newProgress);
                // At 100% the network is checked again. Without a connection, the refresh panel is
                // shown and the bar hidden.
                if (newProgress == 100) {
                    if (!NetCheck.isNetConnected(mContext)) {
                        ll_inviation_refresh.setVisibility(View.VISIBLE);
                        pb_loading.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, "请检查网络");
                    } else {
                        wv_web.setVisibility(View.VISIBLE);
                        // The bar stays visible for 500 ms after the page is shown.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pb_loading.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    private void loadUrl() {
        // Both views are reset first so a retry starts clean. The bar reappears only when a load
        // actually starts.
        ll_inviation_refresh.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        if (!NetCheck.isNetConnected(mContext)) {
            ll_inviation_refresh.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, "请检查网络");
        } else {
            pb_loading.setVisibility(View.VISIBLE);
            wv_web.loadUrl(mUrl);
            LogUtil.d("ret", "WebViewActivity--" + mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                loadUrl();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Activity and news pages (mode 2) step back through the pages opened in them first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMode == 2 && wv_web.canGoBack()) {
            wv_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's own pause and resume in step with the activity.
        wv_web.onResume();
    }

    @Override
    protected void onPause() {
        wv_web.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending 500 ms bar hide so it cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Blanks the page, stops loading and detaches child views before destroy, all ahead of
        // super.onDestroy.
        wv_web.loadUrl("about:blank");
        wv_web.stopLoading();
        wv_web.removeAllViews();
        wv_web.destroy();
        super.onDestroy();
    }
}
