/*
 * Shows a learning web page, whose URL comes from NetConstantValue, in a WebView with a progress
 * bar and a retry panel. The WebView is configured and loaded each time the fragment becomes
 * visible, or resumes while visible. It is torn down in onPause and onDestroyView. For that reason
 * initWebView looks the view up again from rootView instead of relying on the wv_web field.
 * Connectivity is checked before each load and again when progress reaches 100. When offline, the
 * retry panel and a toast appear, and the retry button calls loadLearnUrl to try again.
 */
package com.fenvolin.operate.fragment;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.net.base.NetCheck;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.ToastUtil;

/**
 * 学习空间
 */
public class LearnSpaceFragment extends BaseFragment implements View.OnClickListener {
    private WebView wv_web;
    private View ll_inviation_refresh;
    private View btn_refresh;
    private ProgressBar pb_loading;
    private WebSettings webSettings;

    private String mUrl;
    private Handler mHandler = new Handler();

    @Override
    protected void initVariable() {
        mUrl = NetConstantValue.getLearnWebViewUrl();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_learn_web_view;
    }

    @Override
    protected void findViews(View view) {
        wv_web = (WebView) view.findViewById(R.id.fragment_wv_web);
        ll_inviation_refresh = view.findViewById(R.id.ll_inviation_refresh);
        btn_refresh = view.findViewById(R.id.btn_refresh);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        // This settings reference is replaced by the one fetched in initWebView, which is where
        // all options are applied.
        webSettings = wv_web.getSettings();
    }

    /**
     * Does nothing until rootView exists. It re-finds wv_web because destroyWebView sets the field
     * to null while the view stays in the layout. Since every visibility or resume path calls it,
     * the settings and clients are applied again each time and the page reloads from the start.
     */
    public void initWebView() {
        if (rootView != null) {
            wv_web = (WebView) rootView.findViewById(R.id.fragment_wv_web);
            webSettings = wv_web.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setUseWideViewPort(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setMixedContentMode exists only from Lollipop on. Compatibility mode lets the
                // page load some insecure sub-resources instead of blocking all of them.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            wv_web.getSettings().setUseWideViewPort(true);
            wv_web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.d("ret", url);
                    view.loadUrl(url);
                    return true;
                }
            });
            wv_web.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    pb_loading.setProgress(newProgress);
                    // Progress 100 means the load attempt has ended, whether or not it succeeded.
                    // Connectivity is checked then to choose between showing the retry panel and
                    // revealing the page. In the online case the bar disappears 500 ms later.
                    if (newProgress == 100) {
                        if (!NetCheck.isNetConnected(mContext)) {
                            ll_inviation_refresh.setVisibility(View.VISIBLE);
                            pb_loading.setVisibility(View.GONE);
                            ToastUtil.showToast(mContext, "请检查网络");
                        } else {
                            // The field may already be null if destroyWebView ran before this
                            // callback arrived.
                            if (wv_web != null) {
                                wv_web.setVisibility(View.VISIBLE);
                            }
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
            loadLearnUrl();
        }
    }

    @Override
    protected void setListensers() {
        btn_refresh.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible rebuilds and reloads the page, then resumes the WebView. Any exception
        // from the reflective lookup is only printed.
        if (isVisibleToUser) {
            initWebView();
            try {
                if (wv_web != null) {
                    wv_web.getClass()
                            .getMethod("onResume").invoke(wv_web, (Object[]) null);
                    wv_web.onResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (wv_web != null) {
                    wv_web.getClass()
                            .getMethod("onPause").invoke(wv_web, (Object[]) null);
                    wv_web.onPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause let the web view go: the page shown then comes again
        if (getUserVisibleHint()) {
            initWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing comes before destroyWebView inside the same try. If the reflective lookup
        // throws, destroyWebView is skipped for this pause.
        try {
            if (wv_web != null) {
                wv_web.getClass()
                        .getMethod("onPause").invoke(wv_web, (Object[]) null);
                wv_web.onPause();
            }
            destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyWebView();
    }

    /**
     * Loads about:blank to drop the current page, stops any load and removes child views, then
     * clears the field. A second call finds null and does nothing. The view stays in the layout
     * for initWebView to find again.
     */
    private void destroyWebView() {
        if (wv_web != null) {
            wv_web.loadUrl("about:blank");
            wv_web.stopLoading();
            wv_web.removeAllViews();
            wv_web = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The only click listener is set on btn_refresh, so every click here is a retry.
        loadLearnUrl();
    }

    /**
     * Hides both the retry panel and the progress bar first, then shows exactly one of them
     * depending on connectivity. It uses wv_web without a null check, so it needs initWebView or
     * findViews to have set the field.
     */
    public void loadLearnUrl() {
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
}
