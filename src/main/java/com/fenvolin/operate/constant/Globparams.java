/*
 * Holds shared string constants: action names, one permission name and app identifiers stored as
 * digit strings. Because each is a static final String set from a literal, callers read it without
 * an instance and javac copies the value into the classes that use it, so changing a value means
 * recompiling those callers.
 */
package com.fenvolin.operate.constant;

public class Globparams {

    /**
     * The action values here are all distinct, so matching on one never picks up another; keep any
     * new value unique.
     */
    public static final String LOGOUT_ACTION = "logout_action";
    public static final String LOGOUT_UP_DATA_ACTION = "log_out_in_updata_action";
    public static final String TCP_PRICE_CHANGE_ACTION = "tcp_price_change_action";
    public static final String GO_TO_LIVE_ACTION = "go_to_live_action";
    public static final String LOGOUT_CLEAR_MALL_ACTION="logout_clear_mall_action";//退出登录清空购物车信息
    public static final String GO_TO_MARKET_ACTION = "go_to_market_action";//去逛一逛
    public static final String GO_TO_TRADE_ACTION="go_to_trade_action";
    public static final String GUIDE_NOVICE_TICKET_ACTION = "guide_novice_ticket_action";//手动领取新手券
    public static final String DISABLE_USER_ACTION="disable_user_action";
    //接收者只收本应用发出的广播（清单中的 signature 权限）
    public static final String APP_BROADCAST_PERMISSION = "com.fenvolin.operate.permission.APP_BROADCAST";
    public static final String GO_TO_LIVE_ACTION_MALL="go_to_live_action_mall";
    public static final String TO_MY_ORDER_ACTION="to_my_order_action";
    public static final String TO_ORDER_HANG_ACTION="to_order_hang_action";
    public static final String WECHAT_PAY_SUCCESS_ACTION="wechat_pay_success_action";
    //appid
    public static final String APP_ID_HUA="3";
    /**
     * The six app IDs cover the strings "1" through "6", declared out of order; they are strings,
     * so compare them with equals, not numerically.
     */
    public static final String APP_ID_YUE="1";
    public static final String APP_ID_ZHONG="4";
    public static final String APP_ID_AITAO="5";
    public static final String APP_ID_JI="2";
    public static final String APP_ID_HONGJIU="6";

}
