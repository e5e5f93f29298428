/*
 * Looks up a product group by code through GoodsAction, then opens either the order dialog or the
 * market screen with it. The order path chains a second request for account info and stores the
 * available balance. It then configures and shows the dialog, so the dialog appears only after
 * both responses arrive. Failures of either request produce no message. A JSONException while
 * building the request means no request is sent and no callback fires.
 */
package com.fenvolin.operate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.operate.activity.MarketActivity;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResProGroupBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.view.CreateOrderDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按产品代码取产品组，用于下单和打开行情页
 */
public class ProUtils {

    /**
     * 取产品组和账户信息后打开下单框（默认买涨）
     */
    public void getProGroupData(final Activity activity, final CreateOrderDialog dialog, String proCode) {
        getProGroup(activity, proCode, new BaseNetCallBack<ResProGroupBean>() {
            @Override
            public void onSuccess(ResProGroupBean response) {
                final ProGroupBean group = response.getResponse().getData();
                if (group == null) {
                    return;
                }
                // A during_type of 0 is treated as market closed. The toast shows and no account
                // request is made.
                if (group.getDuring_type() == 0) {
                    ToastUtil.showToast(activity, "已休市");
                    return;
                }
                // 默认选中第一档
                group.getGoods_list().get(0).setChecked(true);
                new UserAction(activity).getAccountInfo(new JSONObject(), true, new BaseNetCallBack<ResAccountBean>() {
                    @Override
                    public void onSuccess(ResAccountBean account) {
                        UserUtil.setAvailableBalance(activity, account.getResponse().getData().getAvailable_balance());
                        // The setters run before init and show, so the dialog already has its
                        // trade type and group when it is initialised with the account.
                        dialog.setmTradeType(1);
                        dialog.setmGroup(group);
                        dialog.init(account);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                    }
                });
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * 打开话题（产品代码）对应的行情页
     */
    public void gotoMarketActivity(final Context context, String topicId) {
        getProGroup(context, topicId, new BaseNetCallBack<ResProGroupBean>() {
            @Override
            public void onSuccess(ResProGroupBean response) {
                ProGroupBean group = response.getResponse().getData();
                if (group == null) {
                    ToastUtil.showToast(context, "暂无该产品行情");
                    return;
                }
                Intent intent = new Intent(context, MarketActivity.class);
                // The group travels as the "bean" extra, so ProGroupBean must be a type putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("bean", group);
                // Starting an activity from a non-Activity context, such as the application or a
                // service, needs FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    private void getProGroup(Context context, String proCode, BaseNetCallBack<ResProGroupBean> callBack) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both callers send their code under pro_code. The topic id in gotoMarketActivity is
            // used directly as the product code.
            jsonObject.put("pro_code", proCode);
            new GoodsAction(context).getGoodsInfo(jsonObject, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
