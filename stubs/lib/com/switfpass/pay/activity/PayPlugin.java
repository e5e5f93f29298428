// Stand-in for the SwiftPass pay SDK (com.switfpass.pay.activity): billing without a payment channel: every payment stays unpaid, and success is never reported.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    /** Tells the user the order was not paid; nothing is charged and no success broadcast follows. */
    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        String text = TextUtils.isEmpty(msg.getTokenId()) ? "支付参数有误，订单未支付" : "微信支付不可用，订单未支付";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
