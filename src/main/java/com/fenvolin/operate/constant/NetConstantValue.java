/*
 * Builds server addresses as strings on each call from two static fields, through api() and
 * page(), which differ only in the path prefix. Nothing is cached, so every getter uses the host
 * and port as they are at the moment it is called. Two getters add a query part of their own:
 * getTradeHelpUrl ends in "?", and getNewsInfoUrl appends the news id and the user id.
 */
package com.fenvolin.operate.constant;

import android.content.Context;

import com.fenvolin.operate.R;
import com.fenvolin.operate.utils.UserUtil;

/**
 * Server addresses. The host and port come from res/values/settings.xml (server_host, server_port),
 * read by init(Context) from MyApplication.onCreate; 127.0.0.1:8086 until then.
 * Rule: an API getter returns "http://host:port/api/<name>", a web page getter "http://host:port/page/<name>",
 * where <name> is the getter's name without a leading "get" (or "ge") and a trailing "Url", first letter
 * lower-cased (getLoginUrl -> login, setRealNameUrl -> setRealName, delRemindUrl -> delRemind,
 * getShareInfo -> shareInfo, geHangRemindWebViewUrl -> hangRemindWebView).
 */
public class NetConstantValue {

    /**
     * Read by every getter at call time; a string built before init keeps these defaults.
     */
    private static String sHost = "127.0.0.1";
    private static String sPort = "8086";

    /**
     * Both values come from string resources; calling init again re-reads the same resources.
     */
    public static void init(Context context) {
        sHost = context.getString(R.string.server_host);
        sPort = context.getString(R.string.server_port);
    }

    /**
     * The name is appended as given, with no encoding, so it must already be a valid path segment.
     */
    private static String api(String name) {
        return "http://" + sHost + ":" + sPort + "/api/" + name;
    }

    /**
     * Same shape as api(), with "/page/" in place of "/api/".
     */
    private static String page(String name) {
        return "http://" + sHost + ":" + sPort + "/page/" + name;
    }

    public static String getIndexLoginUrl() {
        return api("indexLogin");
    }

    public static String getCodeUrl() {
        return api("code");
    }

    public static String getWithDrawalCodeUrl() {
        return api("withDrawalCode");
    }

    public static String getBindCardCodeUrl() {
        return api("bindCardCode");
    }

    public static String getTradeCodeUrl() {
        return api("tradeCode");
    }

    public static String getRegisterUrl() {
        return api("register");
    }

    public static String getTradeRegisterUrl() {
        return api("tradeRegister");
    }

    public static String getLoginUrl() {
        return api("login");
    }

    public static String getTradeLoginUrl() {
        return api("tradeLogin");
    }

    public static String getLogoutUrl() {
        return api("logout");
    }

    public static String getNickNameUrl() {
        return api("nickName");
    }

    public static String getUpdatePwdUrl() {
        return api("updatePwd");
    }

    public static String getResetPwdUrl() {
        return api("resetPwd");
    }

    public static String getResetTradePwdUrl() {
        return api("resetTradePwd");
    }

    public static String getResetPwdCodeUrl() {
        return api("resetPwdCode");
    }

    public static String getResetTradePwdCodeUrl() {
        return api("resetTradePwdCode");
    }

    public static String getAccountUrl() {
        return api("account");
    }

    public static String getUserTicketUrl() {
        return api("userTicket");
    }

    public static String getUserMoneyLogUrl() {
        return api("userMoneyLog");
    }

    public static String getUserRechargeUrl() {
        return api("userRecharge");
    }

    public static String getJdRechargeUrl() {
        return api("jdRecharge");
    }

    public static String getUserWithDrawUrl() {
        return api("userWithDraw");
    }

    public static String getBankListUrl() {
        return api("bankList");
    }

    public static String getImageListUrl() {
        return api("imageList");
    }

    public static String getCityListUrl() {
        return api("cityList");
    }

    public static String getMyBankCardListUrl() {
        return api("myBankCardList");
    }

    public static String getBindBankCardUrl() {
        return api("bindBankCard");
    }

    public static String getUnBindBankCardUrl() {
        return api("unBindBankCard");
    }

    public static String getBindBankCardSmsUrl() {
        return api("bindBankCardSms");
    }

    /**
     * The rule lowercases only the first letter, so "IM" becomes "iM".
     */
    public static String getIMUrl() {
        return api("iM");
    }

    public static String getAboutUsUrl() {
        return api("aboutUs");
    }

    /**
     * This getter and getShareResult lack the "Url" suffix but return addresses built the same
     * way.
     */
    public static String getShareInfo() {
        return api("shareInfo");
    }

    public static String getShareResult() {
        return api("shareResult");
    }

    public static String getRealNameUrl() {
        return api("realName");
    }

    public static String setRealNameUrl() {
        return api("setRealName");
    }

    public static String getMarketRemindUrl() {
        return api("marketRemind");
    }

    public static String getAddEditRemindUrl() {
        return api("addEditRemind");
    }

    public static String delRemindUrl() {
        return api("delRemind");
    }

    public static String getBindPaperTypeUrl() {
        return api("bindPaperType");
    }

    public static String getBankFlagTypeUrl() {
        return api("bankFlagType");
    }

    public static String getGoodsInfoUrl() {
        return api("goodsInfo");
    }

    public static String getGoodsListUrl() {
        return api("goodsList");
    }

    public static String getMarketListUrl() {
        return api("marketList");
    }

    public static String getProSetListUrl() {
        return api("proSetList");
    }

    public static String getProSetUrl() {
        return api("proSet");
    }

    public static String getProSettingUrl() {
        return api("proSetting");
    }

    public static String getCircleListUrl() {
        return api("circleList");
    }

    public static String getCommentListUrl() {
        return api("commentList");
    }

    public static String getComReplyUrl() {
        return api("comReply");
    }

    public static String getPointUrl() {
        return api("point");
    }

    public static String getUserListUrl() {
        return api("userList");
    }

    /**
     * The path is spelled "produtType", exactly as the getter; the string, not the method name, is
     * what reaches the server, so renaming the getter leaves the path unchanged.
     */
    public static String getProdutTypeUrl() {
        return api("produtType");
    }

    public static String getPostEditUrl() {
        return api("postEdit");
    }

    public static String getNewsListUrl() {
        return api("newsList");
    }

    public static String getProfitListUrl() {
        return api("profitList");
    }

    public static String getVoteUrl() {
        return api("vote");
    }

    public static String getHomeRecommUrl() {
        return api("homeRecomm");
    }

    public static String getLiveListUrl() {
        return api("liveList");
    }

    public static String getGuideLiveUrl() {
        return api("guideLive");
    }

    public static String getCreateProUrl() {
        return api("createPro");
    }

    public static String getCreateHangProUrl() {
        return api("createHangPro");
    }

    public static String getHangEditUrl() {
        return api("hangEdit");
    }

    /**
     * "hangCancle" likewise keeps the getter's spelling, and the server sees this string.
     */
    public static String getHangCancleUrl() {
        return api("hangCancle");
    }

    public static String getHangIngListUrl() {
        return api("hangIngList");
    }

    public static String getHangHistoryListUrl() {
        return api("hangHistoryList");
    }

    public static String getNoManualOrderListUrl() {
        return api("noManualOrderList");
    }

    public static String getManualLiquiUrl() {
        return api("manualLiqui");
    }

    public static String getOrderListUrl() {
        return api("orderList");
    }

    public static String getAppListUrl() {
        return api("appList");
    }

    public static String getMarketFromFxUrl() {
        return api("marketFromFx");
    }

    public static String getBeforeRechargeUrl() {
        return api("beforeRecharge");
    }

    public static String getIndexActivityUrl() {
        return api("indexActivity");
    }

    public static String getIntegralMallUrl() {
        return api("integralMall");
    }

    public static String getIntegralDetailsUrl() {
        return api("integralDetails");
    }

    public static String getIntegralHistoryUrl() {
        return api("integralHistory");
    }

    public static String getIntegralExchangeUrl() {
        return api("integralExchange");
    }

    public static String getAppInitUrl() {
        return api("appInit");
    }

    public static String getCheckUpdateVersionUrl() {
        return api("checkUpdateVersion");
    }

    public static String getKLineDataUrl() {
        return api("kLineData");
    }

    public static String getFxKLineDataUrl() {
        return api("fxKLineData");
    }

    public static String getFxPriceDataUrl() {
        return api("fxPriceData");
    }

    /**
     * From here to the end every getter builds a page address through page() instead of api().
     */
    public static String getHangDesWebViewUrl() {
        return page("hangDesWebView");
    }

    public static String geHangRemindWebViewUrl() {
        return page("hangRemindWebView");
    }

    public static String getLearnWebViewUrl() {
        return page("learnWebView");
    }

    /**
     * Only the first letter is lowercased, giving "fAQ".
     */
    public static String getFAQUrl() {
        return page("fAQ");
    }

    public static String getAskUrl() {
        return page("ask");
    }

    public static String getAboutUrl() {
        return page("about");
    }

    public static String getIntegralRuleUrl() {
        return page("integralRule");
    }

    public static String getDangerUrl() {
        return page("danger");
    }

    // web page; callers append "type=2&app_id=..", and UserAction.getTradeHelpContent POSTs it
    public static String getTradeHelpUrl() {
        return page("tradeHelp") + "?";
    }

    public static String getNewsInfoUrl(String newsId, Context context) {
        // newsId and the uid are appended as they are, with no URL encoding; the uid is read from
        // UserUtil on each call, so the address follows whoever is logged in when it is built.
        return page("newsInfo") + "?news_id=" + newsId + "&uid=" + UserUtil.getUid(context);
    }
}
