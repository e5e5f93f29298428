/*
 * Fetches live data in two ways. A live list comes from two overloads that meet in one POST, and
 * guide live info comes through the shorter helper form. Each reply is parsed with
 * GsonUtil.json2bean and handed to the caller's BaseNetCallBack. On failure the caller gets the
 * endpoint address in place of the response text.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.ResGuideLiveBean;
import com.fenvolin.operate.model.ResLiveListBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONObject;

/**
 * 直播界面的请求
 */

public class LiveAction extends NetBase {

    public LiveAction(Context context) {
        super(context);
    }

    /**
     * 开始直播列表
     *
     * @param obj
     * @param callBack
     */
    public void getLiveList(JSONObject obj, final BaseNetCallBack<ResLiveListBean> callBack) {
        // Delegates with the wait dialog off, so callers that omit the flag get a request without
        // the dialog.
        getLiveList(obj, false, callBack);
    }
    /**
     * 开始直播列表
     *
     * @param obj
     * @param callBack
     */
    public void getLiveList(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<ResLiveListBean> callBack) {
        // Null third argument and true last flag, the same as the list requests in the other
        // action classes.
        getDataFromServerByPost(NetConstantValue.getLiveListUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResLiveListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // The caller gets the live-list address, not the response text.
                callBack.onFailure(NetConstantValue.getLiveListUrl(), errType, errCode);
            }

        });
    }

    /**
     * 获取直播的信息
     *
     * @param obj      请求参数
     * @param callBack 回调
     */
    public void getGuideLiveInfo(JSONObject obj, final BaseNetCallBack<ResGuideLiveBean> callBack) {
        // Uses the five-argument helper with false then true. The caller has no choice over either
        // flag, and onLogout is not forwarded.
        getDataFromServerByPost(NetConstantValue.getGuideLiveUrl(), obj, false, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResGuideLiveBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getGuideLiveUrl(), errType, errCode);
            }

        });
    }
}
