/*
 * Holds app-wide state shared by every screen: the chosen exchange, a snapshot of the latest
 * prices, the auto-login flag, a temporary password and the list of activities that BaseActivity
 * registers. onCreate sets up the server address and JPush before any screen runs. logout and a
 * successful autoLogin both broadcast "log_out_in_updata_action", so pages refresh after the login
 * state changes.
 */
package com.fenvolin.operate.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.service.SocketService;
import com.fenvolin.operate.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：当前交易所、行情价格表、登录状态和已打开的界面栈
 */
public class MyApplication extends Application {

    // 未选择交易所时默认 6（上海红酒），与 TransactionFragment 的默认值一致
    private String mAppId = "6";
    /**
     * Paired with mAppId; getAppInfoBean copies both into one bean, and since they have separate
     * setters a caller changing the exchange sets both.
     */
    private String mAppName = "上海红酒";
    /**
     * Replaced wholesale by setPriceMap, so a map obtained from getPriceMap earlier keeps the old
     * prices.
     */
    private Map<String, LatestProPriceBean> mPriceMap = new HashMap<>();
    /**
     * Cleared only when autoLogin succeeds; a failed attempt leaves it set.
     */
    private boolean mNeedAutoLogin;
    /**
     * Never null: the setter turns null into an empty string.
     */
    private String mTempPassword = "";
    /**
     * Filled and emptied by BaseActivity's onCreate and onDestroy, so activities that don't extend
     * BaseActivity are not listed and are not closed by clearTempActivityInBackStack.
     */
    private List<Activity> mActivityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so every address built later uses the configured host and port.
        NetConstantValue.init(this);
        JPushInterface.init(this);
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * 当前交易所
     */
    public AppInfoBean getAppInfoBean() {
        // A new bean on each call, so changes made to it don't reach mAppId or mAppName.
        AppInfoBean bean = new AppInfoBean();
        bean.setApp_id(mAppId);
        bean.setName(mAppName);
        return bean;
    }

    /**
     * 用 SocketService 收到的最新价格重建价格表
     */
    public void setPriceMap() {
        // The HashMap constructor copies the mappings, so entries SocketService adds or replaces
        // later don't show until this is called again.
        mPriceMap = new HashMap<>(SocketService.getLatestPrices());
    }

    public Map<String, LatestProPriceBean> getPriceMap() {
        return mPriceMap;
    }

    public boolean isNeedAutoLogin() {
        return mNeedAutoLogin;
    }

    public void setNeedAutoLogin(boolean needAutoLogin) {
        mNeedAutoLogin = needAutoLogin;
    }

    public String getTempPassword() {
        return mTempPassword;
    }

    public void setTempPassword(String tempPassword) {
        mTempPassword = tempPassword == null ? "" : tempPassword;
    }

    /**
     * 退出登录（或登录已失效），清除登录信息后打开登录页
     */
    public void logout(Context context) {
        // 仍登录时才清除并通知各页刷新：各页在未登录时也调这里去登录页，若每次都通知，
        // MainActivity 的刷新又让可见的持仓/资金页再调这里，循环不止
        if (UserUtil.getIsLogin(context)) {
            UserUtil.clearUserInfo(context);
            context.sendBroadcast(new Intent("log_out_in_updata_action"));
            context.sendBroadcast(new Intent("logout_clear_mall_action"));
        }
        // The login page opens on every call, whether or not the user was still logged in.
        Intent intent = new Intent(context, AccountActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
            // makes Android throw an exception.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 注册成功后用保存的手机号自动登录
     */
    public void autoLogin(String password) {
        // Stays empty if the registration id lookup throws; the login is still sent.
        String registrationID = "";
        try {
            registrationID = JPushInterface.getRegistrationID(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject();
            // Uses the mobile number saved through UserUtil; the password comes from the caller
            // and is not stored here.
            json.put("mobile", UserUtil.getMoblie(this));
            json.put("password", password);
            json.put("push_id", registrationID);
            new UserAction(this).login(json, false, new BaseNetCallBack<ResLoginBean>() {
                @Override
                public void onSuccess(ResLoginBean response) {
                    // After success isNeedAutoLogin reports false, and the broadcast is the one
                    // logout sends, so the same receivers refresh for the logged-in state.
                    mNeedAutoLogin = false;
                    sendBroadcast(new Intent("log_out_in_updata_action"));
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 关闭除 keep 以外的所有界面
     */
    public void clearTempActivityInBackStack(Class<?> keep) {
        // Iterating over a copy lets the list change, for example through removeActivity, without
        // breaking the loop.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // The class test is exact, so subclasses of keep are finished; every instance of keep
            // stays, and activities already finishing are skipped.
            if (activity.getClass() != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
