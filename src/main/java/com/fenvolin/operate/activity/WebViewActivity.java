package com.fenvolin.operate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ResShareInfoBean;
import com.fenvolin.operate.model.ResShareResultBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.net.base.NetCheck;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.view.TitleBar;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网页：extras url、title；mode 2 的活动/资讯页返回键先回退网页；isClick + bean 时可分享领代金券
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar tb_title;
    private WebView wv_web;
    private View ll_inviation_refresh;
    private View btn_refresh;
    private View bt_share;
    private ProgressBar pb_loading;

    private String mUrl;
    private int mMode;
    private ResShareInfoBean shareInfoBean;
    private boolean isClickAble = true;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mMode = intent.getIntExtra("mode", 0);
        tb_title.setTitle(intent.getStringExtra("title"));
        if (intent.getBooleanExtra("isClick", false)) {
            shareInfoBean = (ResShareInfoBean) intent.getSerializableExtra("bean");
            if (shareInfoBean != null) {
                bt_share.setVisibility(View.VISIBLE);
            }
        }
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
        bt_share = findViewById(R.id.bt_share);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
    }

    @Override
    protected void setListensers() {
        btn_refresh.setOnClickListener(this);
        bt_share.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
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
                if (newProgress == 100) {
                    if (!NetCheck.isNetConnected(mContext)) {
                        ll_inviation_refresh.setVisibility(View.VISIBLE);
                        pb_loading.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, "请检查网络");
                    } else {
                        wv_web.setVisibility(View.VISIBLE);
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
            case R.id.bt_share:
                // One share at a time: the flag is cleared again by the share callbacks.
                if (isClickAble) {
                    isClickAble = false;
                    authorize();
                }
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
        wv_web.onResume();
    }

    @Override
    protected void onPause() {
        wv_web.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        wv_web.loadUrl("about:blank");
        wv_web.stopLoading();
        wv_web.removeAllViews();
        wv_web.destroy();
        super.onDestroy();
    }

    /**
     * WeChat Moments authorization first; the share starts once it completes.
     */
    private void authorize() {
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                share();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                isClickAble = true;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                isClickAble = true;
            }
        });
        wechat.authorize(null);
    }

    private void share() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareInfoBean.getResponse().getData().getContent());
        sp.setImageUrl(shareInfoBean.getResponse().getData().getHead_img());
        sp.setUrl(shareInfoBean.getResponse().getData().getShare_url());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                isClickAble = true;
                // The share callback may come off the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getShareResult();
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                isClickAble = true;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                isClickAble = true;
                ToastUtil.showToast(mContext, "取消分享");
            }
        });
        wechat.share(sp);
    }

    //上传分享信息
    private void getShareResult() {
        new UserAction(mContext).getShareResult(new JSONObject(), new BaseNetCallBack<ResShareResultBean>() {
            @Override
            public void onSuccess(ResShareResultBean paramT) {
                showDialog(paramT.getResponse().getMessage());
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    private void showDialog(String message) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notifation, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_content.setText(message);
        tv_title.setText("分享成功");
        dialog.show();
    }
}
