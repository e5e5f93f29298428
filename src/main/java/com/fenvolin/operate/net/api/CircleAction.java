/*
 * Sends each circle request as a POST through the helper inherited from NetBase and turns the
 * reply into a typed model for the caller. Every public method follows the same path. It takes the
 * endpoint address from NetConstantValue and forwards the caller's JSON body and wait-dialog
 * choice. It then wraps the caller's BaseNetCallBack in an anonymous CallBack. On success that
 * wrapper parses the raw response text with GsonUtil.json2bean into the model class named in the
 * method's signature. On failure it reports the endpoint address instead of the response text. The
 * class declares no fields of its own.
 */
package com.fenvolin.operate.net.api;

import android.content.Context;

import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.CircleComListModel;
import com.fenvolin.operate.model.CircleModel;
import com.fenvolin.operate.model.CirclePostModel;
import com.fenvolin.operate.model.CircleProTypeModel;
import com.fenvolin.operate.model.CircleUserModel;
import com.fenvolin.operate.model.ComReplyModel;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.CallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;

import org.json.JSONObject;

/**
 * 实时互动
 */

public class CircleAction extends NetBase {

    /**
     * All requests go through methods inherited from NetBase, so an instance must be built with a
     * Context before any of them is called.
     */
    public CircleAction(Context context) {
        super(context);
    }

    /**
     * 圈子列表
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */
    public void getCircleList(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<CircleModel> callBack) {
        // Every call in this class passes null as the third argument and true as the fifth, so
        // only the wait-dialog flag varies with the caller.
        getDataFromServerByPost(NetConstantValue.getCircleListUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // The url argument is ignored, and whatever json2bean returns for the response
                // text goes straight to the caller with no check here.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, CircleModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                // The response text is dropped: the caller gets the list endpoint address in its
                // place, looked up again from NetConstantValue, plus the error type and code.
                // onLogout is not overridden, so CallBack's own handling runs, and it cannot reach
                // this caller's callback, which only this wrapper holds.
                callBack.onFailure(NetConstantValue.getCircleListUrl(), errType, errCode);
            }
        });
    }

    /**
     * 获取评论列表
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */
    public void getCommentList(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<CircleComListModel> callBack) {
        getDataFromServerByPost(NetConstantValue.getCommentListUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // Same wrapping as the circle list, but the reply is parsed into
                // CircleComListModel.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, CircleComListModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                // The caller gets the comment-list address instead of the response text.
                callBack.onFailure(NetConstantValue.getCommentListUrl(), errType, errCode);
            }

        });
    }

    /**
     * 评论和回复
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */

    public void commentandReply(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<ComReplyModel> callBack) {
        getDataFromServerByPost(NetConstantValue.getComReplyUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // Parsed into ComReplyModel, the same model that points uses below, so both
                // callers read one response type.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ComReplyModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                // The failure report carries the comment-and-reply address, not the response text.
                callBack.onFailure(NetConstantValue.getComReplyUrl(), errType, errCode);
            }

        });
    }

    /**
     * 点赞
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */
    public void points(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<ComReplyModel> callBack) {
        getDataFromServerByPost(NetConstantValue.getPointUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // Reuses ComReplyModel rather than a model of its own.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, ComReplyModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getPointUrl(), errType, errCode);
            }

        });

    }

    /**
     * 点评用户列表
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */

    public void getUserList(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<CircleUserModel> callBack) {
        getDataFromServerByPost(NetConstantValue.getUserListUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // The reply is parsed into CircleUserModel.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, CircleUserModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getUserListUrl(), errType, errCode);
            }

        });

    }

    /**
     * 点评关联产品类型
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */
    public void getProdutType(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<CircleProTypeModel> callBack) {
        getDataFromServerByPost(NetConstantValue.getProdutTypeUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                // The reply is parsed into CircleProTypeModel.
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, CircleProTypeModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                callBack.onFailure(NetConstantValue.getProdutTypeUrl(), errType, errCode);
            }

        });

    }

    /**
     * 发点评
     *
     * @param obj
     * @param isShowWaitDialog
     * @param callBack
     */
    public void postCircleEdit(JSONObject obj, boolean isShowWaitDialog, final BaseNetCallBack<CirclePostModel> callBack) {
        // The caller's JSON is sent as the new entry, and the caller decides whether the wait
        // dialog shows, as in every method of this class.
        getDataFromServerByPost(NetConstantValue.getPostEditUrl(), obj, null, isShowWaitDialog, true, new CallBack() {
            @Override
            public void onSuccess(String responseInfo, String url) {
                callBack.onSuccess(GsonUtil.json2bean(responseInfo, CirclePostModel.class));
            }

            @Override
            public void onFailure(String responseInfo, NetBase.ErrorType errType, int errCode) {
                // As elsewhere in this class, the failure report carries the endpoint address, so
                // the caller cannot see the server's reply text.
                callBack.onFailure(NetConstantValue.getPostEditUrl(), errType, errCode);
            }

        });

    }

}
