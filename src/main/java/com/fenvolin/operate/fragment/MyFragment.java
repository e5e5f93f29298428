/*
 * Shows the signed-in user's account page: nickname, total balance, ticket count, level, points
 * and growth values, plus entries for help pages, customer service, version checks, recharge and
 * sharing. Loading happens in refreshView, which runs only once the fragment is both resumed and
 * visible, so onResume and setUserVisibleHint each check the flag the other one sets. refreshView
 * picks the signed-in or signed-out layout, then fills the signed-in one from UserAction account
 * data and caches share data in shareInfoBean. All clicks go through one onClick switch, and web
 * pages open through loadUrl in WebViewActivity.
 */
package com.fenvolin.operate.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.AccountActivity;
import com.fenvolin.operate.activity.BeforeRechargeActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.SettingActivity;
import com.fenvolin.operate.activity.TicketListActivity;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResShareInfoBean;
import com.fenvolin.operate.model.ResShareResultBean;
import com.fenvolin.operate.model.ResVersionBean;
import com.fenvolin.operate.model.TicketBean;
import com.fenvolin.operate.net.api.AccessToken;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.CustomerUtil;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UpdateVersionUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Container for the signed-in view; refreshView and onLogoutState each show one of rl_login
     * and rl_no_login and hide the other.
     */
    private View rl_login;
    private View rl_no_login;

    private TextView tv_nickname;
    private View iv_head;
    private TextView tv_login;
    private TextView tv_balance;
    private TextView tv_balance_text;
    private TextView tv_ticket;
    private TextView tv_ticket_text;
    private TextView tv_growth_value;
    private TextView tv_growth_need;
    private View rl_help;
    private View rl_about;
    private TextView tv_trad_name;
    private View bt_share;
    private View rl_realize_me;
    private View rl_kefu;
    private View rl_version;
    private RelativeLayout rl_ticket;
    private View rl_integral;
    private TextView tv_level;
    private TextView tv_integral_num;

    /**
     * Last value passed to setUserVisibleHint; together with isResume it decides whether
     * refreshView runs.
     */
    private boolean isVisible;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the fragment;
     * share callbacks use it to move follow-up work onto that thread.
     */
    private Handler mHandler;
    /**
     * Set by checkVersion only when an update is offered, and read in onRequestPermissionsResult,
     * so it stays null until a check has found a new version.
     */
    private UpdateVersionUtil mUpdateVersionUtil;

    private String mOpenId;

    /**
     * Request code for SettingActivity; onActivityResult matches it to refresh the nickname.
     */
    private final int REQ_SETTING = 20;

    /**
     * Set in onResume; setUserVisibleHint refreshes only when this is true, so a visibility hint
     * that arrives before the first resume does not load data.
     */
    private boolean isResume;

    /**
     * Guards the share button; set back to true on each resume and whenever a share completes,
     * fails or is cancelled.
     */
    private boolean isClickAble = true;
    /**
     * Share data from the server; null until getShareInfo succeeds. refreshView fetches it only
     * while it is null, so a failed fetch is retried on the next refresh.
     */
    private ResShareInfoBean shareInfoBean;
    private Button bt_recharge;

    public MyFragment() {
        mHandler = new Handler();
    }

    /**
     * Chooses entries by the user's trade status: with no trade, the about, intro and help rows
     * are hidden; otherwise balance, tickets, trade name and the recharge button are made visible.
     * It uses views bound in findViews, so those fields must already be set.
     */
    @Override
    protected void initVariable() {
        if (UserUtil.isNoTrade(mContext)) {
            rl_about.setVisibility(View.GONE);
            rl_realize_me.setVisibility(View.GONE);
            rl_help.setVisibility(View.GONE);
        } else {
            tv_balance.setVisibility(View.VISIBLE);
            tv_balance_text.setVisibility(View.VISIBLE);
            rl_ticket.setVisibility(View.VISIBLE);
            tv_trad_name.setVisibility(View.VISIBLE);
            bt_recharge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A hint alone does not reload data before the first onResume, because isResume is still false
     * then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && isResume) {
            refreshView();
        }
    }

    /**
     * Covers coming back to a page that is already visible, for example returning from
     * SettingActivity or a web page: isVisible is still true, so the data is loaded again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        isClickAble = true;
        if (isVisible) {
            refreshView();
        }
    }

    /**
     * Reads the login flag again on each call, so a sign-out made elsewhere switches to the
     * signed-out layout at the next refresh. Exceptions are printed and swallowed, and the views
     * stay as they were.
     */
    private void refreshView() {
        try {
            if (UserUtil.getIsLogin(mContext)) {
                rl_login.setVisibility(View.VISIBLE);
                rl_no_login.setVisibility(View.GONE);
                tv_nickname.setText(UserUtil.getNickName(mContext));
                // The trade name is fixed text in the code, not a value from the server.
                tv_trad_name.setText("上海红酒");
                getAccountInfo();
                if (shareInfoBean == null) {
                    getShareInfo(false);
                }
            } else {
                onLogoutState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty JSON body. On success it stores the available and total balances through
     * UserUtil, shows the total with a yen sign, then fills in tickets, level, points and growth.
     */
    private void getAccountInfo() {
        new UserAction(mContext).getAccountInfo(new JSONObject(), false, new BaseNetCallBack<ResAccountBean>() {
            @Override
            public void onSuccess(ResAccountBean paramT) {
                ResAccountBean.Response.Data data = paramT.getResponse().getData();
                String balance = paramT.getResponse().getData().getAvailable_balance();
                String totalBalance = paramT.getResponse().getData().getTotal_balance();
                UserUtil.setAvailableBalance(mContext, balance);
                UserUtil.setTotalBalance(mContext, totalBalance);
                tv_balance.setText("￥" + totalBalance);
                // Ticket counts are added up, e.g. entries with counts 2 and 3 show 5; an empty
                // list shows 0.
                List<TicketBean> list = paramT.getResponse().getData().getTicket();
                int ticketCount = 0;
                for (TicketBean ticket : list) {
                    ticketCount += ticket.getCount();
                }
                tv_ticket.setText(ticketCount + "");
                tv_level.setText("V" + data.getLevel());
                tv_integral_num.setText("积分 " + data.getIntegral());
                // HTML markup colours only the growth value still needed in orange, between white
                // text; e.g. an upgrade_exp of 120 shows the number 120 in orange.
                String str = "<font color='#FFFFFFFF'>升级还需要" + " " + "</font>" + "<font color= '#ff7f24'>" + data.getUpgrade_exp() + "</font>" + "<font color= '#FFFFFFFF'>" + " " + "成长值" + "</font>";
                tv_growth_need.setText(Html.fromHtml(str));
                tv_growth_value.setText("成长值 " + data.getExp());
            }

            // On failure only the balance and ticket texts are cleared; level, points and growth
            // keep their earlier values.
            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                tv_balance.setText("");
                tv_ticket.setText("");
            }

            // The callback reports an ended session, so the page switches to the signed-out layout
            // and the numbers are cleared.
            @Override
            public void onLogout() {
                onLogoutState();
                tv_balance.setText("");
                tv_ticket.setText("");
            }
        });

    }

    /**
     * With flag true the share page opens as soon as the data arrives; refreshView passes false
     * just to fill shareInfoBean. Failures are ignored, so shareInfoBean stays null and a later
     * call tries again.
     */
    private void getShareInfo(final boolean flag) {
        new UserAction(mContext).getShareInfo(new JSONObject(), new BaseNetCallBack<ResShareInfoBean>() {
            @Override
            public void onSuccess(ResShareInfoBean paramT) {
                shareInfoBean = paramT;
                if (flag) {
                    showShare();
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }

            @Override
            public void onLogout() {
                onLogoutState();
            }
        });
    }

    /**
     * Masks the nickname and shows the signed-out layout; stored user data is left untouched here.
     */
    private void onLogoutState() {
        tv_nickname.setText("******");
        rl_login.setVisibility(View.GONE);
        rl_no_login.setVisibility(View.VISIBLE);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_me;
    }

    /**
     * The casts require these ids to be those widget types in fragment_me, e.g. rl_ticket must be
     * a RelativeLayout or the cast throws.
     */
    @Override
    protected void findViews(View rootView) {
        tv_login = (TextView) rootView.findViewById(R.id.tv_login);
        bt_share = rootView.findViewById(R.id.bt_share);
        iv_head = rootView.findViewById(R.id.iv_head);
        rl_login = rootView.findViewById(R.id.rl_login);
        rl_no_login = rootView.findViewById(R.id.rl_no_login);
        rl_about = rootView.findViewById(R.id.rl_about);
        rl_realize_me = rootView.findViewById(R.id.rl_realize_me);
        rl_kefu = rootView.findViewById(R.id.rl_kefu);
        rl_version = rootView.findViewById(R.id.rl_version);
        rl_help = rootView.findViewById(R.id.rl_help);
        rl_integral = rootView.findViewById(R.id.rl_integral);
        tv_nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        tv_balance = (TextView) rootView.findViewById(R.id.tv_balance);
        tv_balance_text = (TextView) rootView.findViewById(R.id.tv_balance_text);
        tv_ticket = (TextView) rootView.findViewById(R.id.tv_ticket);
        tv_ticket_text = (TextView) rootView.findViewById(R.id.tv_ticket_text);
        tv_trad_name = (TextView) rootView.findViewById(R.id.tv_trad_name);
        rl_ticket = (RelativeLayout) rootView.findViewById(R.id.rl_ticket);
        tv_level = (TextView) rootView.findViewById(R.id.tv_level);
        tv_growth_value = (TextView) rootView.findViewById(R.id.tv_growth_value);
        tv_growth_need = (TextView) rootView.findViewById(R.id.tv_growth_need);
        tv_integral_num = (TextView) rootView.findViewById(R.id.tv_integral_num);
        bt_recharge = (Button) rootView.findViewById(R.id.bt_recharge);
    }

    /**
     * Head and nickname both open settings; the ticket count, its label and its row all open the
     * same ticket list.
     */
    @Override
    protected void setListensers() {
        iv_head.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_realize_me.setOnClickListener(this);
        rl_kefu.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
        rl_integral.setOnClickListener(this);
        tv_ticket.setOnClickListener(this);
        tv_ticket_text.setOnClickListener(this);
        rl_ticket.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.tv_nickname:
                gotoTargetForResult(REQ_SETTING, SettingActivity.class);
                break;
            // The three ticket views open TicketListActivity through the host, which must be a
            // BaseActivity or the cast throws.
            case R.id.rl_ticket:
            case R.id.tv_ticket_text:
            case R.id.tv_ticket:
                ((BaseActivity) mContext).gotoActivity(mContext, TicketListActivity.class, null);
                break;
            case R.id.tv_login:
                gotoActivity(mContext, AccountActivity.class, null);
                break;
            case R.id.bt_recharge:
                gotoActivity(mContext, BeforeRechargeActivity.class, null);
                break;
            // Points row: when signed in, it sends the broadcast go_to_live_action_mall and calls
            // clearTempActivityInBackStack with MainActivity; otherwise it logs out through the
            // application.
            case R.id.rl_integral:
                if (UserUtil.getIsLogin(mContext)) {
                    mContext.sendBroadcast(new Intent("go_to_live_action_mall"));
                    ((MyApplication) mContext.getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                } else {
                    myApplication.logout(mContext);
                }
                break;
            case R.id.rl_realize_me:
                // Records an analytics event before opening the beginner page.
                MobclickAgent.onEvent(mContext, "click_new");
                loadUrl(NetConstantValue.getFAQUrl(), "新手学堂");
                break;
            case R.id.rl_kefu:
                CustomerUtil.customerService(mContext);
                break;
            // When signed in, sharing only shows a fixed toast; when signed out it logs out.
            // Nothing happens while isClickAble is false.
            case R.id.bt_share:
                if (isClickAble) {
                    if (UserUtil.getIsLogin(mContext)) {
                        ToastUtil.showToast(getActivity(), "敬请期待...");
                    } else {
                        myApplication.logout(mContext);
                    }
                }

                break;
            case R.id.rl_version:
                checkVersion();
                break;
            case R.id.rl_help:
                loadUrl(NetConstantValue.getAskUrl(), "常见问题");
                break;
            case R.id.rl_about:
                loadUrl(NetConstantValue.getAboutUrl(), "关于我们");
                break;
            default:
                break;
        }
    }

    /**
     * Asks ShareSDK's WeChat Moments platform for authorization; on success it stores the user id
     * from the platform's database in mOpenId and goes on to share(). Errors and cancels do
     * nothing.
     */
    private void authorize() {
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                mOpenId = platform.getDb().getUserId();
                share();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.authorize(null);
    }

    /**
     * With no cached data it loads it with flag true, so the callback calls this method again; on
     * that second pass shareInfoBean is set and WebViewActivity opens with the bean passed under
     * "bean".
     */
    private void showShare() {
        if (shareInfoBean == null) {
            getShareInfo(true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", shareInfoBean.getResponse().getData().getUrl());
            bundle.putString("title", "分享领代金券");
            bundle.putBoolean("isClick", true);
            bundle.putSerializable("bean", shareInfoBean);
            gotoActivity(mContext, WebViewActivity.class, bundle);
        }
    }

    /**
     * Needs shareInfoBean set, since all share fields are read from it. It posts a web-page share
     * to WeChat Moments, and every outcome sets isClickAble back to true.
     */
    private void share() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareInfoBean.getResponse().getData().getContent());
        sp.setImageUrl(shareInfoBean.getResponse().getData().getHead_img());
        sp.setUrl(shareInfoBean.getResponse().getData().getShare_url());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                isClickAble = true;
                // The result upload is posted to mHandler so it starts on the fragment's thread
                // rather than inside the SDK callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getShareResult();
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                isClickAble = true;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                isClickAble = true;
                ToastUtil.showToast(mContext, "取消分享");
            }
        });
        wechat.share(sp);
    }

    //上传分享信息
    private void getShareResult() {
        // Sends an empty JSON body; the message in the server's reply becomes the dialog text, and
        // failures are dropped silently.
        JSONObject json = new JSONObject();
        new UserAction(mContext).getShareResult(json, new BaseNetCallBack<ResShareResultBean>() {
            @Override
            public void onSuccess(final ResShareResultBean paramT) {
                // showDialog builds a Dialog, so it is posted to mHandler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(paramT.getResponse().getMessage());
                    }
                });

            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }


    /**
     * Passes only url and title, unlike showShare, which also passes isClick and the share bean.
     */
    private void loadUrl(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        gotoActivity(mContext, WebViewActivity.class, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and this assumes checkVersion already created
        // mUpdateVersionUtil.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mUpdateVersionUtil.showDownloadDialog();
        }
    }

    /**
     * A non-empty download url means an update exists. While UpdateVersionUtil.isUpdating is set,
     * a toast points to the notification bar instead of starting a second download. A failed
     * request shows the same up-to-date toast as an empty url.
     */
    private void checkVersion() {
        new AccessToken(mContext).checkUpdateVersion(true, new BaseNetCallBack<ResVersionBean>() {
            @Override
            public void onSuccess(ResVersionBean paramT) {
                String url = paramT.getResponse().getData().getUrl();
                if (url != null && !url.equals("")) {
                    if (UpdateVersionUtil.isUpdating) {
                        ToastUtil.showToast(mContext, "正在下载,下载进度请查看通知栏");
                    } else {
                        mUpdateVersionUtil = new UpdateVersionUtil(mContext, paramT.getResponse().getData().getVersion(), url, paramT.getResponse().getData().getContent(), String.valueOf(paramT.getResponse().getData().getIs_update()));
                        mUpdateVersionUtil.checkUpdateInfo();
                    }
                } else {
                    ToastUtil.showToast(mContext, "已经是最新版本");
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                ToastUtil.showToast(mContext, "已经是最新版本");
            }
        });
    }

    /**
     * Only a RESULT_OK return for REQ_SETTING refreshes the nickname; other request codes and
     * results are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SETTING:
                    tv_nickname.setText(UserUtil.getNickName(mContext));
            }
        }
    }

    /**
     * Started from the fragment rather than its activity, so the result comes back to this
     * fragment's onActivityResult.
     */
    private void gotoTargetForResult(int reqCode, Class className) {

        Intent intent = new Intent(mContext, className);
        this.startActivityForResult(intent, reqCode);
    }


    /**
     * Back press and outside touches cannot close the dialog; only the confirm text cancels it.
     * The title is fixed and the body is the server message. Exceptions such as a missing view id
     * are printed and swallowed.
     */
    public void showDialog(String message) {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notifation, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);

            TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tv_content.setText(message);
            tv_title.setText("分享成功");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
