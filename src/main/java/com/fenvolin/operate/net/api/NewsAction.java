/*
 * Requests news, profit-rate, vote and recommendation data by POST, each through an inherited
 * NetBase helper. The reply is parsed by GsonUtil.json2bean into the callback's bean type. The two
 * list methods use the six-argument helper with the wait-dialog argument fixed to false. vote and
 * getHomeRecomm use the five-argument helper with both flags false and, unlike the list methods,
 * forward onLogout to the caller. Failures hand back the endpoint address rather than the response
 * text.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.NewsListBean;
import com.fenvolin.operate.model.ProfitListBean;
import com.fenvolin.operate.model.ResHomeRecomm;
import com.fenvolin.operate.model.ResVoteBean;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONObject;

public class NewsAction extends NetBase {

    public NewsAction(Context context) {
        super(context);
    }

    /**
     * 投顾快讯列表
     */
    public void getNewsList(JSONObject jsonObject, final BaseNetCallBack<NewsListBean> callBack) {
        // The wait-dialog argument is a literal false, so this request never asks for the dialog.
        getDataFromServerByPost(NetConstantValue.getNewsListUrl(), jsonObject, null, false, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, NewsListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                // The caller receives the news-list address, error type and code; the response
                // text is dropped.
                callBack.onFailure(NetConstantValue.getNewsListUrl(), errType, errCode);
            }
        });
    }

    /**
     * 投顾收益率列表
     *
     * @param obj      请求参数
     * @param callBack 回调
     */
    public void getProfitList(JSONObject obj, final BaseNetCallBack<ProfitListBean> callBack) {
        // Same fixed flags as getNewsList: null, false, true.
        getDataFromServerByPost(NetConstantValue.getProfitListUrl(), obj, null, false, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ProfitListBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getProfitListUrl(), errType, errCode);
            }

        });

    }

    /**
     * 投顾服务投票
     */
    public void vote(JSONObject jsonObject, final BaseNetCallBack<ResVoteBean> callBack) {
        // Both flags are false, matching getHomeRecomm. These two are the only requests in this
        // class that pass onLogout on to the caller.
        getDataFromServerByPost(NetConstantValue.getVoteUrl(), jsonObject, false, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResVoteBean.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getVoteUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                // Without this override, CallBack's default handling would run and the caller's
                // callback would never learn of the logout.
                callBack.onLogout();
            }
        });
    }

    /**
     * 投顾服务认购页面全民推荐投顾
     */
    public void getHomeRecomm(JSONObject jsonObject, final BaseNetCallBack<ResHomeRecomm> callBack) {
        getDataFromServerByPost(NetConstantValue.getHomeRecommUrl(), jsonObject, false, false, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // The reply is parsed into ResHomeRecomm.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ResHomeRecomm.class));
            }

            @Override
            public void onFailure(String responseInfo, ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getHomeRecommUrl(), errType, errCode);
            }

            @Override
            public void onLogout() {
                // Forwarded for the same reason as in vote.
                callBack.onLogout();
            }
        });
    }

}
