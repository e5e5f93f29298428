/*
 * Wraps the requests for trading, pending orders, the exchange list, FX quotes, recharge and
 * points. Each method posts the caller's JSON to one NetBase URL and maps the answer with
 * GsonUtil.json2bean into its bean, so onSuccess can get null when the text does not fit. Methods
 * that act for a user pass isPublic false and forward onLogout: a ret 1001 answer clears the
 * stored login and reaches callBack.onLogout. The public ones (app list, FX market, index
 * activity, mall) do not override onLogout and see 1001 as onFailure. On failure the callback
 * receives the request URL instead of the response text, together with the error type and code.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.BeforeRechargeModel;
import com.fenvolin.operate.model.FxGroupListBean;
import com.fenvolin.operate.model.HangProModel;
import com.fenvolin.operate.model.IntegralDetailsModel;
import com.fenvolin.operate.model.IntegralHistoryModel;
import com.fenvolin.operate.model.IntegralMallModel;
import com.fenvolin.operate.model.ResAppListBean;
import com.fenvolin.operate.model.ResCreateProBean;
import com.fenvolin.operate.model.ResHistoryOrderListBean;
import com.fenvolin.operate.model.ResIndexActivityBean;
import com.fenvolin.operate.model.ResNoManualOrderBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易、挂单、交易所、充值和积分的请求
 */
public class TradeAction extends NetBase {

    /**
     * NetBase keeps the context; when it is an Activity, requests with showWaitDialog true show
     * the loading dialog on it.
     */
    public TradeAction(Context context) {
        super(context);
    }

    /**
     * 下单
     */
    public void createPro(JSONObject jsonObject, final BaseNetCallBack<ResCreateProBean> callBack) {
        // A failure with code -2 means the balance is too low.
        getDataFromServerByPost(NetConstantValue.getCreateProUrl(), jsonObject, null, true, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // json2bean returns null instead of throwing when the text does not fit
                // ResCreateProBean, so callers must check before reading data.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResCreateProBean.class));
            }

            // errCode carries the server's ret when errType is ERROR, so the -2 balance case
            // arrives here; NET_ERROR always comes with -1.
            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getCreateProUrl(), errType, errCode);
            }

            // Called only after NetBase has already cleared the stored user info for a ret 1001
            // answer.
            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 挂单
     */
    public void createHangPro(JSONObject jsonObject, final BaseNetCallBack<ResCreateProBean> callBack) {
        // Always shows the wait dialog and requires login; the answer uses the same
        // ResCreateProBean shape as an immediate order.
        getDataFromServerByPost(NetConstantValue.getCreateHangProUrl(), jsonObject, null, true, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResCreateProBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getCreateHangProUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 修改挂单
     */
    public void getHangEdit(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResCreateProBean> callBack) {
        // Unlike createHangPro, the caller decides whether the wait dialog shows; the edited
        // order's answer is parsed as ResCreateProBean too.
        getDataFromServerByPost(NetConstantValue.getHangEditUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResCreateProBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getHangEditUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 撤销挂单
     */
    public void getHangCancle(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<HangProModel> callBack) {
        // Needs login and lets the caller choose the wait dialog; the cancel answer parses into
        // HangProModel rather than ResCreateProBean, so its shape differs from the create and edit
        // answers.
        getDataFromServerByPost(NetConstantValue.getHangCancleUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, HangProModel.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getHangCancleUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 挂单中列表
     */
    public void getHangIngList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // The pending, pending-history and open-position lists share ResNoManualOrderBean, a
        // ListResBean of OrderInfoBean.
        getDataFromServerByPost(NetConstantValue.getHangIngListUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getHangIngListUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 挂单历史列表
     */
    public void getHangHistoryList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // Same flags and bean as getHangIngList; only the URL differs.
        getDataFromServerByPost(NetConstantValue.getHangHistoryListUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getHangHistoryListUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 持仓列表
     */
    public void getNoManualOrderList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResNoManualOrderBean> callBack) {
        // Open positions also parse into ResNoManualOrderBean; its data may be null, so guard
        // before iterating.
        getDataFromServerByPost(NetConstantValue.getNoManualOrderListUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResNoManualOrderBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getNoManualOrderListUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 手动平仓
     */
    public void manualLiqui(JSONObject jsonObject, final BaseNetCallBack<ResponseBean> callBack) {
        // The wait dialog is always on and login is needed; success means only that the server
        // answered ret 0.
        getDataFromServerByPost(NetConstantValue.getManualLiquiUrl(), jsonObject, null, true, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // ResponseBean is MarketRemindSetModel under another name, so the parsed answer
                // exposes ret and response.message.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResponseBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getManualLiquiUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 交易历史列表
     */
    public void getOrderList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResHistoryOrderListBean> callBack) {
        // Trade history needs login and parses into ResHistoryOrderListBean.
        getDataFromServerByPost(NetConstantValue.getOrderListUrl(), jsonObject, null, showWaitDialog, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResHistoryOrderListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getOrderListUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 交易所列表
     */
    public void getAppList(JSONObject jsonObject, final BaseNetCallBack<ResAppListBean> callBack) {
        // Delegates with showWaitDialog false, so this form never shows the loading dialog.
        getAppList(jsonObject, false, callBack);
    }

    /**
     * 交易所列表
     */
    public void getAppList(JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<ResAppListBean> callBack) {
        // Public: the exchange list needs no login, and a ret 1001 answer comes to onFailure with
        // code 1001.
        getDataFromServerByPost(NetConstantValue.getAppListUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // Parsed into ResAppListBean; null when the text does not fit that shape.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResAppListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // A failure here is either ERROR with the server's ret or NET_ERROR with -1 for no
                // answer or unreadable text.
                callBack.onFailure(NetConstantValue.getAppListUrl(), errType, errCode);
            }
        });
    }

    /**
     * 外汇行情列表，不带信封：{list:[...]}
     */
    public void getMarketFromFx(String appId, long timestamp, JSONObject jsonObject, boolean showWaitDialog, final BaseNetCallBack<FxGroupListBean> callBack) {
        // Writes app_id and timestamp onto the caller's object; with app_id present, NetBase does
        // not replace it with the application's id.
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Public with a caller-chosen dialog, so the FX market loads without login.
        getDataFromServerByPost(NetConstantValue.getMarketFromFxUrl(), jsonObject, null, showWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // With no ret field NetBase treats the answer as ret 0, so a bare {list:[...]}
                // reaches here.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, FxGroupListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // A transport failure or a body that is not a JSON object comes here as NET_ERROR
                // with code -1.
                callBack.onFailure(NetConstantValue.getMarketFromFxUrl(), errType, errCode);
            }
        });
    }

    /**
     * 充值前的金额、支付方式和活动
     */
    public void getBeforeRecharge(JSONObject jsonObject, final BaseNetCallBack<BeforeRechargeModel> callBack) {
        // Always shows the wait dialog and forwards onLogout when the user is logged out.
        getDataFromServerByPost(NetConstantValue.getBeforeRechargeUrl(), jsonObject, null, true, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, BeforeRechargeModel.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getBeforeRechargeUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 首页活动
     */
    public void getIndexActivity(JSONObject jsonObject, final BaseNetCallBack<ResIndexActivityBean> callBack) {
        // Public and silent: no wait dialog and no login, so callers must handle a null bean or a
        // failure without any loading feedback from NetBase.
        getDataFromServerByPost(NetConstantValue.getIndexActivityUrl(), jsonObject, null, false, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResIndexActivityBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getIndexActivityUrl(), errType, errCode);
            }
        });
    }

    /**
     * 积分商城（未登录也可浏览）
     */
    public void getIntegralMall(JSONObject jsonObject, final BaseNetCallBack<IntegralMallModel> callBack) {
        // isPublic true lets a logged-out user browse; the token is still sent, as whatever
        // UserUtil returns.
        getDataFromServerByPost(NetConstantValue.getIntegralMallUrl(), jsonObject, null, false, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, IntegralMallModel.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getIntegralMallUrl(), errType, errCode);
            }
        });
    }

    /**
     * 积分明细
     */
    public void getIntegralDetails(JSONObject jsonObject, final BaseNetCallBack<IntegralDetailsModel> callBack) {
        // No wait dialog but login required, so a ret 1001 answer routes to onLogout after the
        // stored login is cleared.
        getDataFromServerByPost(NetConstantValue.getIntegralDetailsUrl(), jsonObject, null, false, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, IntegralDetailsModel.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getIntegralDetailsUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 兑换记录
     */
    public void getIntegralHistory(JSONObject jsonObject, final BaseNetCallBack<IntegralHistoryModel> callBack) {
        // Same flags as getIntegralDetails (silent, login required), parsed into
        // IntegralHistoryModel.
        getDataFromServerByPost(NetConstantValue.getIntegralHistoryUrl(), jsonObject, null, false, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, IntegralHistoryModel.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getIntegralHistoryUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

    /**
     * 积分兑换
     */
    public void integralExchange(JSONObject jsonObject, final BaseNetCallBack<ResponseBean> callBack) {
        // The wait dialog always shows for an exchange; success is judged only by ret 0 in the
        // ResponseBean envelope.
        getDataFromServerByPost(NetConstantValue.getIntegralExchangeUrl(), jsonObject, null, true, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // ResponseBean carries only the envelope, so the server's message is its only
                // content.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResponseBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getIntegralExchangeUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                callBack.onLogout();
            }
        });
    }

}
