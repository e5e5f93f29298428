/*
 * Asks the server for customer service info with an empty JSON body and shows the returned message
 * as a toast. A fixed "unavailable" text is shown instead when the message is empty or the request
 * fails.
 */
package com.fenvolin.operate.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.operate.model.ResIMBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONObject;

/**
 * 联系客服：向服务器取客服信息并显示
 */
public class CustomerUtil {

    public static void customerService(final Context context) {
        new UserAction(context).getIMAccount(new JSONObject(), new BaseNetCallBack<ResIMBean>() {
            @Override
            public void onSuccess(ResIMBean response) {
                String message = response.getResponse().getMessage();
                // TextUtils.isEmpty treats null the same as "", so either case shows the fallback
                // text.
                ToastUtil.showToast(context, TextUtils.isEmpty(message) ? "客服暂时无法接通，请稍后再试" : message);
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                ToastUtil.showToast(context, "客服暂时无法接通，请稍后再试");
            }
        });
    }
}
