/*
 * Sends the market chart requests for the quote screen, all public posts through NetBase.
 * getKLineData sends the caller's JSON as it is; the two FX methods first write app_id, pro_code
 * and, for K-lines, period into the caller's object, changing it. The FX answers carry no ret
 * field, which NetBase counts as ret 0, so they reach onSuccess and are parsed straight into
 * KLineListBean or ProGroupBean.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.KLineListBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情界面的K线和外汇价格请求
 */
public class GetKLineData extends NetBase {

    public GetKLineData(Context context) {
        super(context);
    }

    /**
     * K线数据
     */
    public void getKLineData(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<KLineListBean> callBack) {
        // json2bean may hand onSuccess a null bean when the text does not fit KLineListBean, so
        // callers must null-check it.
        getDataFromServerByPost(NetConstantValue.getKLineDataUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, KLineListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getKLineDataUrl(), errType, errCode);
            }
        });
    }

    /**
     * 外汇K线数据
     */
    public void getFxKLineData(String appId, String proCode, String period, JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<KLineListBean> callBack) {
        // jsonObject must be non-null; the keys are written onto it, so a reused object carries
        // them into later requests.
        try {
            // Because app_id is now present, NetBase keeps this value instead of the application's
            // stored id.
            jsonObject.put("app_id", appId);
            jsonObject.put("pro_code", proCode);
            jsonObject.put("period", period);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataFromServerByPost(NetConstantValue.getFxKLineDataUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, KLineListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getFxKLineDataUrl(), errType, errCode);
            }
        });
    }

    /**
     * 外汇最新价格，不带信封：一个 ProGroupBean
     */
    public void getFxPriceData(String appId, String proCode, JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ProGroupBean> callBack) {
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("pro_code", proCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataFromServerByPost(NetConstantValue.getFxPriceDataUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // Gson ignores JSON fields that ProGroupBean does not declare; text that cannot be
                // read as that shape yields a null bean.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ProGroupBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // As with the other two requests, the caller receives the URL rather than the
                // response text.
                callBack.onFailure(NetConstantValue.getFxPriceDataUrl(), errType, errCode);
            }
        });
    }

}
