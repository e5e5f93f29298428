/*
 * Sends the startup requests: appInit fetches the app's initial switches and checkUpdateVersion
 * sends the installed version name. Both post through NetBase and turn the answer text into beans
 * with GsonUtil, which yields null for text it cannot parse. Both are public requests, so a
 * not-logged-in answer arrives as onFailure rather than onLogout.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.ResAppInitBean;
import com.fenvolin.operate.model.ResVersionBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONObject;

/**
 * 启动时的初始化和版本检查
 */
public class AccessToken extends NetBase {

    public AccessToken(Context context) {
        super(context);
    }

    /**
     * 应用初始化（交易开关）
     */
    public void appInit(final BaseNetCallBack<ResAppInitBean> callBack) {
        // Sends an empty object; NetBase still adds token, uid and app_id, and no wait dialog is
        // shown.
        getDataFromServerByPost(NetConstantValue.getAppInitUrl(), new JSONObject(), null, false, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResAppInitBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // The callback gets the request URL as its first argument in place of
                // responseInfo, so the server's message text is not passed on.
                callBack.onFailure(NetConstantValue.getAppInitUrl(), errType, errCode);
            }
        });
    }

    /**
     * 检查新版本
     */
    public void checkUpdateVersion(boolean showWaitDialog, final BaseNetCallBack<ResVersionBean> callBack) {
        // The server compares the app's version name with its newest one.
        JSONObject params = new JSONObject();
        try {
            // The version name comes from the package manager; if the lookup throws, the request
            // is still sent, only without "version".
            params.put("version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataFromServerByPost(NetConstantValue.getCheckUpdateVersionUrl(), params, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResVersionBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getCheckUpdateVersionUrl(), errType, errCode);
            }
        });
    }

}
