/*
 * Persists the signed-in user's session data, balances, unread message count and one-time guide
 * flags through SharedPreferencesUtil, using one fixed string key per value. Each setter writes a
 * single key and its matching getter reads the same key back, so both sides must change together
 * if a key is renamed. Balance keys carry the current app id as a suffix, so each app id keeps its
 * own balances. setUserInfo fills the token and uid from a server response, and clearUserInfo
 * resets the session keys on logout.
 */
package com.fenvolin.operate.utils;

import android.content.Context;

import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.ResAccessTokenBean;
import com.fenvolin.operate.model.ResLoginBean;

public class UserUtil {

    /**
     * Stored as text; clearUserInfo writes "-1" here, so readers must handle that value as well as
     * real counts.
     */
    public static void setMsgNum(Context context, String num) {
        SharedPreferencesUtil.getInstance(context).putString("circle_msg", num);
    }

    public static String getMsgNum(Context context) {
        return SharedPreferencesUtil.getInstance(context).getString("circle_msg");
    }

    public static void setNoTrade(Context context, boolean is) {
        SharedPreferencesUtil.getInstance(context).putBoolean("noTrade", is);
    }

    public static void setGuideLive(Context context, boolean isGuideLive) {
        SharedPreferencesUtil.getInstance(context).putBoolean("guideLive", isGuideLive);
    }

    /**
     * The key is "isNewRegTrade", not the method name; isNeedGuideTrade reads the same key.
     */
    public static void setNeedGuideTrade(Context context, boolean isRegTrade) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isNewRegTrade", isRegTrade);
    }

    public static void setIsGuideNewRegTrade(Context context, boolean isGuideNewRegTrade) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isGuideNewRegTrade", isGuideNewRegTrade);
    }

    public static void setIsGuideHome(Context context, boolean isGuideHome) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isGuideHome", isGuideHome);
    }

    public static void setIsGuideApp(Context context, boolean isGuideApp) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isGuideApp", isGuideApp);
    }

    /**
     * Uses the short key "isGuideUd", which getIsGuideUpDown reads back.
     */
    public static void setIsGuideUpDown(Context context, boolean isGuideUpDown) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isGuideUd", isGuideUpDown);
    }

    public static void setIsGuideDeff(Context context, boolean isGuideDeff) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isGuideDeff", isGuideDeff);
    }

    public static void setIsClearToken(Context context, boolean isClearToken) {
        SharedPreferencesUtil.getInstance(context).putBoolean("clearToken", isClearToken);
    }

    /**
     * Written under "isOldUser"; getIsWelcomeShowed reads that key back.
     */
    public static void setIsWelcomeShowed(Context context, boolean isOldUser) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isOldUser", isOldUser);
    }

    public static void setIsLogin(Context context, boolean is) {
        SharedPreferencesUtil.getInstance(context).putBoolean("login", is);
    }

    public static void setIsRegisted(Context context, boolean is) {
        SharedPreferencesUtil.getInstance(context).putBoolean("isRegisted", is);
    }

    public static void setHasNoviceTicket(Context context, boolean is) {
        SharedPreferencesUtil.getInstance(context).putBoolean("novice", is);
    }

    public static void setToken(Context context, String token) {
        SharedPreferencesUtil.getInstance(context).putString("token", token);
    }

    public static void setUid(Context context, String uid) {
        SharedPreferencesUtil.getInstance(context).putString("uid", uid);
    }

    public static void setUUID(Context context, String uuid) {
        SharedPreferencesUtil.getInstance(context).putString("uuid", uuid);
    }

    public static void setMobile(Context context, String mobile) {
        SharedPreferencesUtil.getInstance(context).putString("mobile", mobile);
    }

    public static void setNickName(Context context, String nickname) {
        SharedPreferencesUtil.getInstance(context).putString("nickname", nickname);
    }

    public static void setIM(Context context, String im) {
        SharedPreferencesUtil.getInstance(context).putString("im", im);
    }

    /**
     * Kept as text; the access-token setUserInfo turns its valid time into a string with + ""
     * before calling this.
     */
    public static void setValidtime(Context context, String validtime) {
        SharedPreferencesUtil.getInstance(context).putString("validtime", validtime);
    }

    /**
     * The key gets the app id of the MyApplication instance appended, e.g. app id "3" gives
     * "available_balance3"; the application context must be a MyApplication or the cast throws
     * ClassCastException.
     */
    public static void setAvailableBalance(Context context, String available_balance) {
        SharedPreferencesUtil.getInstance(context).putString("available_balance" + ((MyApplication) context.getApplicationContext()).getAppId(), available_balance);
    }

    /**
     * Same per-app key scheme under "total_balance" plus the app id; unlike the available balance,
     * there is no overload taking an explicit app id.
     */
    public static void setTotalBalance(Context context, String total_balance) {
        SharedPreferencesUtil.getInstance(context).putString("total_balance" + ((MyApplication) context.getApplicationContext()).getAppId(), total_balance);
    }

    /**
     * Lets a caller write the balance of an app id other than the current one; it shares keys with
     * getAvailableBalance(context, appId).
     */
    public static void setAvailableBalance(Context context, String appId, String available_balance) {
        SharedPreferencesUtil.getInstance(context).putString("available_balance" + appId, available_balance);
    }

    public static void setOrderCost(Context context, String cost) {
        SharedPreferencesUtil.getInstance(context).putString("cost", cost);
    }

    public static void setOrderProfit(Context context, String profit) {
        SharedPreferencesUtil.getInstance(context).putString("profit", profit);
    }

    public static boolean isNoTrade(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("noTrade");
    }


    public static boolean isGuideLive(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("guideLive");
    }


    public static boolean isNeedGuideTrade(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isNewRegTrade");
    }

    /**
     * 新手引导
     */
    public static boolean getIsGuideNewRegTrade(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isGuideNewRegTrade");
    }

    public static boolean getIsGuideHome(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isGuideHome");
    }

    public static boolean getIsGuideApp(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isGuideApp");
    }

    public static boolean getIsGuideUpDown(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isGuideUd");
    }

    /**
     * Reads the key written by setIsGuideDeff, despite the different spelling of the method name.
     */
    public static boolean getIsGuidedDeff(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isGuideDeff");
    }

    public static boolean getIsClearToken(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("clearToken");
    }

    public static boolean getIsWelcomeShowed(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isOldUser");
    }
    /**
     * 是否登录
     *
     * @return true 已登录
     */
    public static boolean getIsLogin(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("login");
    }

    public static boolean getIsRegisted(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("isRegisted");
    }

    public static boolean isHasNoviceTicket(Context context) {
        return SharedPreferencesUtil.getInstance(context).getBoolean("novice");
    }

    public static String getToken(Context context) {
        return SharedPreferencesUtil.getInstance(context).getString("token");
    }

    /**
     * An empty stored uid reads as "0", the same value clearUserInfo writes, so callers see "0"
     * for no user either way.
     */
    public static String getUid(Context context) {
        String uid = SharedPreferencesUtil.getInstance(context).getString("uid");
        if (uid.equals("")) uid = "0";
        return uid;
    }

    public static String getUUID(Context context) {
        return SharedPreferencesUtil.getInstance(context).getString("uuid");
    }

    /**
     * Empty also becomes "0" here, so an unset mobile number comes back as "0" rather than an
     * empty string.
     */
    public static String getMoblie(Context context) {
        String mobile = SharedPreferencesUtil.getInstance(context).getString("mobile");
        if (mobile.equals("")) mobile = "0";
        return mobile;
    }

    public static String getNickName(Context context) {
        return SharedPreferencesUtil.getInstance(context).getString("nickname");
    }

    public static String getIM(Context context) {
        return SharedPreferencesUtil.getInstance(context).getString("im");
    }

    public static String getValidtime(Context context) {
        return SharedPreferencesUtil.getInstance(context).getString("validtime");
    }

    /**
     * Resolves the current app id and delegates, so both overloads use the same key and the same
     * empty-to-"0" rule.
     */
    public static String getAvailableBalance(Context context) {
        return getAvailableBalance(context, ((MyApplication) context.getApplicationContext()).getAppId());
    }

    public static String getAvailableBalance(Context context, String appId) {
        String balance = SharedPreferencesUtil.getInstance(context).getString("available_balance" + appId);
        // The "".equals form means this comparison cannot throw on a null value; an empty balance
        // is returned as "0".
        if ("".equals(balance)) balance = "0";
        return balance;
    }

    public static String getTotalBalance(Context context) {
        return getTotalBalance(context, ((MyApplication) context.getApplicationContext()).getAppId());
    }

    public static String getTotalBalance(Context context, String appId) {
        String balance = SharedPreferencesUtil.getInstance(context).getString("total_balance" + appId);
        if ("".equals(balance)) balance = "0";
        return balance;
    }

    /**
     * Cost and profit use single global keys, not per app id, and read as "0" when empty.
     */
    public static String getOrderCost(Context context) {
        String cost = SharedPreferencesUtil.getInstance(context).getString("cost");
        if ("".equals(cost)) cost = "0";
        return cost;
    }

    public static String getOrderProfit(Context context) {
        String profit = SharedPreferencesUtil.getInstance(context).getString("profit");
        if ("".equals(profit)) profit = "0";
        return profit;
    }

    /**
     * Needs a response whose getResponse() is non-null; writes token, uid and validtime in that
     * order, with validtime turned into a string by + "".
     */
    public static void setUserInfo(Context context, ResAccessTokenBean accessTokenBean) {
        setToken(context, accessTokenBean.getResponse().getToken());
        setUid(context, accessTokenBean.getResponse().getUid());
        setValidtime(context, accessTokenBean.getResponse().getValidtime() + "");
    }

    /**
     * Unlike the access-token overload, this leaves the stored validtime untouched, so any earlier
     * value remains after login.
     */
    public static void setUserInfo(Context context, ResLoginBean loginBean) {
        setToken(context, loginBean.getResponse().getData().getToken());
        setUid(context, loginBean.getResponse().getData().getUser_id());
    }

    /**
     * Resets only session keys; balances, mobile, nickname, uuid, order values and guide flags
     * keep their stored values.
     */
    public static void clearUserInfo(Context context) {
        setMsgNum(context, "-1");
        // uid goes to "0", matching what getUid returns for an empty value.
        setUid(context, "0");
        setToken(context, "");
        setIsLogin(context, false);
        setIM(context, "");
        setHasNoviceTicket(context, false);
    }
}
