/*
 * Wraps the product endpoints. Each method POSTs the caller's JSON through an inherited NetBase
 * helper and parses the reply with GsonUtil.json2bean into the bean type its callback expects.
 * getGoodsList, getMarketList and getProSetList all yield ResProGroupListBean. getGoodsInfo calls
 * the five-argument helper overload, and every other method calls the six-argument form with null
 * as the third argument. Only getProSetList passes false as its last flag, and only it forwards
 * logout notices to the caller.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.ResProGroupBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.model.ResProSettingBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONObject;

public class GoodsAction extends NetBase {

    /**
     * The Context goes straight to NetBase, which supplies the request helpers used below.
     */
    public GoodsAction(Context context) {
        super(context);
    }
    /**
     * 获取产品设置详情
     */
    public void getGoodsInfo(JSONObject jsonObject, final BaseNetCallBack<ResProGroupBean> callBack) {
        // Calls the five-argument helper overload with both flags fixed to true, so the caller has
        // no say over either of them here.
        getDataFromServerByPost(NetConstantValue.getGoodsInfoUrl(), jsonObject, true, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResProGroupBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // The failure report carries the goods-info address instead of the response text.
                callBack.onFailure(NetConstantValue.getGoodsInfoUrl(), errType, errCode);
            }
        });
    }

    /**
     * 获取产品详情列表
     */
    public void getGoodsList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResProGroupListBean> callBack) {
        // The caller picks the wait dialog, and the last flag is true, as in most methods here.
        getDataFromServerByPost(NetConstantValue.getGoodsListUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResProGroupListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getGoodsListUrl(), errType, errCode);
            }
        });
    }

    /**
     * 获取市场动向产品列表
     */
    public void getMarketList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResProGroupListBean> callBack) {
        // Same request shape as getGoodsList, aimed at the market endpoint and parsed into the
        // same ResProGroupListBean.
        getDataFromServerByPost(NetConstantValue.getMarketListUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResProGroupListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getMarketListUrl(), errType, errCode);
            }
        });
    }

    /**
     * 获取产品设置列表
     */
    public void getProSetList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResProGroupListBean> callBack) {
        // The last flag is false here, unlike every other request in this class, and this wrapper
        // alone overrides onLogout.
        getDataFromServerByPost(NetConstantValue.getProSetListUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResProGroupListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getProSetListUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                // Forwarding is needed because the caller's callback is reachable only through
                // this wrapper. Without it, CallBack's default handling would run and the caller
                // would not be told.
                callBack.onLogout();
            }
        });
    }

    /**
     * 产品设置
     */
    public void setMyPro(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResponseBean> callBack) {
        getDataFromServerByPost(NetConstantValue.getProSetUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // The reply to the setting change is parsed into the plain ResponseBean, not a
                // product-specific bean.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResponseBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getProSetUrl(), errType, errCode);
            }
        });
    }

    /**
     * 获取产品设置接口
     */
    public void getProSetting(JSONObject jsonObject, final BaseNetCallBack<ResProSettingBean> callBack) {
        // The wait dialog is forced on: the fourth argument is a literal true rather than a caller
        // choice.
        getDataFromServerByPost(NetConstantValue.getProSettingUrl(), jsonObject, null, true, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResProSettingBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // The failure report carries the setting address in place of the response text.
                callBack.onFailure(NetConstantValue.getProSettingUrl(), errType, errCode);
            }
        });
    }

}
