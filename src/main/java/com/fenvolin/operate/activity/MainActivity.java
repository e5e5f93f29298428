/*
 * Runs the app's main screen: a pager of five fragments that cannot be swiped, switched by a
 * bottom radio group, plus prompt overlays (register dialog, novice-ticket guide and dialog, home
 * activity popup) and a version check on each resume. onCreate hides the trade tab, starts
 * SocketService and registers a broadcast receiver, then asks the server for the trade switch;
 * success and failure both lead to init and initView, which build the pages and choose which
 * prompt to show. Tab changes run from turnToPage through a radio click to onCheckedChanged and
 * then the pager. Broadcasts from elsewhere switch tabs, forward price ticks to the ticket view
 * and refresh fragments after login changes. The no-trade flag kept by UserUtil is read throughout
 * to gate the trade tab and every novice-ticket path.
 */
package com.fenvolin.operate.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.MyViewPagerAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.fragment.DiscoverFragment;
import com.fenvolin.operate.fragment.HomePageFragment;
import com.fenvolin.operate.fragment.MarketFragment;
import com.fenvolin.operate.fragment.MyFragment;
import com.fenvolin.operate.fragment.TransactionFragment;
import com.fenvolin.operate.model.IndexActivityBean;
import com.fenvolin.operate.model.ResAppInitBean;
import com.fenvolin.operate.model.ResIndexActivityBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.model.ResVersionBean;
import com.fenvolin.operate.net.api.AccessToken;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.net.base.XUtilsManager;
import com.fenvolin.operate.service.SocketService;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UpdateVersionUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.GuideTicketDialog;
import com.fenvolin.operate.view.NoScrollViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Handler mHandler = new Handler();
    private ArrayList<Fragment> mFragmentList;
    private HomePageFragment mHomeFragment;
    private DiscoverFragment mDiscoverFragment;
    private TransactionFragment mTransactionFragment;
    private MyFragment myFragment;
    private MarketFragment marketFragment;
    private MyViewPagerAdapter mViewPagerAdapter;
    private ImageView iv_index_activity;
    private RadioGroup rg_control_button;
    private RadioButton rb_home, rb_trade, rb_my, rb_market, rb_live;
    private View iv_guide, rl_image;
    private NoScrollViewPager vp_main;
    Dialog mToRegisterDialog;
    Dialog mNoviceDialog;
    Dialog mActivityDialog;
    private TextView tv_msg;
    BitmapUtils mBitmapUtils;
    private UpdateVersionUtil mUpdateVersionUtil;
    private Intent mIntent;
    private MyReceiver myReceiver;
    private RelativeLayout rl_root;
    /**
     * Set only by the to_order_hang_action broadcast, so that the fall-through into the
     * novice-ticket case skips its dialog and only clears the flag.
     */
    private boolean isHang;
    GuideTicketDialog guideTicketDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Trading starts out disabled, so the trade tab stays hidden until loadTradeSwitch gets a
        // server answer.
        UserUtil.setNoTrade(this, true);
        rb_trade.setVisibility(View.GONE);
        mIntent = new Intent(this, SocketService.class);
        startService(mIntent);
        myReceiver = new MyReceiver();
        // Nine actions are registered here; each is dispatched by MyReceiver.onReceive, and
        // onDestroy unregisters the receiver.
        IntentFilter mIntentFilter = new IntentFilter("go_to_trade_action");
        mIntentFilter.addAction("to_my_order_action");
        mIntentFilter.addAction("go_to_live_action");
        mIntentFilter.addAction("go_to_live_action_mall");
        mIntentFilter.addAction("go_to_market_action");
        mIntentFilter.addAction("to_order_hang_action");
        mIntentFilter.addAction("guide_novice_ticket_action");
        mIntentFilter.addAction("tcp_price_change_action");
        mIntentFilter.addAction("log_out_in_updata_action");
        registerReceiver(myReceiver, new IntentFilter(mIntentFilter));
        loadTradeSwitch();
    }

    /**
     * 设置是否可交易
     */
    private void loadTradeSwitch() {
        // Whatever the outcome, init runs, so the pages are always built. On failure the no-trade
        // flag keeps the value set in onCreate.
        AccessToken mAccessToken = new AccessToken(this);
        mAccessToken.appInit(new BaseNetCallBack<ResAppInitBean>() {
            @Override
            public void onSuccess(ResAppInitBean result) {
                // Trading is disabled only when the switcher's trade value is exactly "off". For
                // example, "on" stores noTrade false, and init then shows the trade tab.
                UserUtil.setNoTrade(MainActivity.this, "off".equals(result.getResponse().getData().getSwitcher().getTrade()));
                init();
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                init();
            }
        });
    }


    private void init() {
        // The trade tab is shown again only when trading is on; a failed init keeps it hidden.
        rb_trade.setVisibility(UserUtil.isNoTrade(this) ? View.GONE : View.VISIBLE);
        // Marking a logged-in user as registered here means initView will not show the register
        // dialog to them.
        if (UserUtil.getIsLogin(mContext)) {//判断是否登录，登录则赋值为已注册
            UserUtil.setIsRegisted(mContext, true);
        }
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Fragments and the adapter must exist before initView chooses a prompt, because those
        // prompts can lead to turnToPage and pager changes.
        addFragment();
        setViewPager();
        vp_main.setNoScroll(true);
        hideGuide();
        //是否注册,是否显示注册引导
        if (!UserUtil.getIsRegisted(mContext)) {
            showToRegDialog();
        } else if (UserUtil.isHasNoviceTicket(mContext)) {
            //是否显示新手券弹框
            showGuide();
        } else {
            getIndexActivity();
            if (!UserUtil.isNoTrade(this)) {
                if (!UserUtil.getIsRegisted(mContext)) {
                    showToRegDialog();
                } else if (UserUtil.isHasNoviceTicket(mContext)) {
                    showGuide();
                } else {
                    getIndexActivity();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the guide overlay once the user has registered and no longer holds a novice
        // ticket, for example after returning from AccountActivity. The update check runs on every
        // resume.
        if (UserUtil.getIsRegisted(mContext) && !UserUtil.isHasNoviceTicket(mContext)) {
            hideGuide();
        }
        checkVersion();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews() {
        iv_index_activity = (ImageView) findViewById(R.id.iv_index_activity);
        rg_control_button = (RadioGroup) findViewById(R.id.rg_control_button);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_market = (RadioButton) findViewById(R.id.rb_price);
        rb_trade = (RadioButton) findViewById(R.id.rb_trade);
        rb_live = (RadioButton) findViewById(R.id.rb_live);
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        vp_main = (NoScrollViewPager) findViewById(R.id.vp_main);
        rl_image = findViewById(R.id.rl_image);
        iv_guide = findViewById(R.id.iv_guide);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }

    @Override
    protected void setListensers() {
        rg_control_button.setOnCheckedChangeListener(this);
        vp_main.addOnPageChangeListener(this);
        iv_guide.setOnClickListener(this);
        iv_index_activity.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the service started in onCreate and unregisters the receiver before the base class
        // tears down.
        stopService(mIntent);
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 添加fragment到list中
     */
    private void addFragment() {
        // Each fragment is created only once. The list order fixes the page indices: 0 home, 1
        // market, 2 transaction, 3 discover, 4 my. onCheckedChanged and turnToPage rely on this
        // order.
        if (mHomeFragment == null) {
            mHomeFragment = new HomePageFragment();
        }
        if (marketFragment == null) {
            marketFragment = new MarketFragment();
        }
        if (mTransactionFragment == null) {
            mTransactionFragment = new TransactionFragment();
        }
        if (mDiscoverFragment == null) {
            mDiscoverFragment = new DiscoverFragment();
        }
        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        // The list is filled only on the first call, so a repeated call cannot add duplicate
        // pages.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            mFragmentList.add(mHomeFragment);
            mFragmentList.add(marketFragment);
            mFragmentList.add(mTransactionFragment);
            mFragmentList.add(mDiscoverFragment);
            mFragmentList.add(myFragment);
        }
    }

    /**
     * 设置viewpager
     */
    private void setViewPager() {
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
            vp_main.setAdapter(mViewPagerAdapter);
            // The ViewPager keeps this many pages on each side of the current one alive. With five
            // pages, a limit of 4 keeps all of them from page 0. A limit of 3 (trading off) keeps
            // pages 1 to 3, so page 4 may be destroyed.
            vp_main.setOffscreenPageLimit(UserUtil.isNoTrade(this) ? 3 : 4);
        }
    }

    /**
     * 跳转页面
     */
    public void turnToPage(final int index) {
        // Index 0 to 4 clicks the matching radio button, and the resulting check change drives
        // onCheckedChanged to move the pager. Any other index does nothing.
        switch (index) {
            case 0:
                rb_home.performClick();
                break;
            case 1:
                rb_market.performClick();
                break;
            case 2:
                rb_trade.performClick();
                break;
            case 3:
                rb_live.performClick();
                break;
            case 4:
                rb_my.performClick();
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Radio ids map to the page indices set up in addFragment. setCurrentItem is called with
        // false, so the pager jumps without a scroll animation. Opening the discover tab (rb_live)
        // also hides the message dot.
        switch (checkedId) {
            case R.id.rb_home:
                vp_main.setCurrentItem(0, false);
                break;
            case R.id.rb_price:
                vp_main.setCurrentItem(1, false);
                break;
            case R.id.rb_trade:
                vp_main.setCurrentItem(2, false);
                break;
            case R.id.rb_live:
                vp_main.setCurrentItem(3, false);
                tv_msg.setVisibility(View.GONE);
                break;
            case R.id.rb_my:
                vp_main.setCurrentItem(4, false);
                break;
        }
        setImageVisibility(checkedId);
    }

    /**
     * On the trade and live tabs the floating image area is hidden, made transparent and disabled,
     * along with the guide and activity icons, so they cannot take taps. Every other tab restores
     * all of them.
     */
    private void setImageVisibility(int checkedId) {
        if (checkedId == R.id.rb_trade || checkedId == R.id.rb_live) {
            rl_image.setVisibility(View.GONE);
            rl_image.setAlpha(0f);
            rl_image.setEnabled(false);
            iv_index_activity.setEnabled(false);
            iv_guide.setEnabled(false);
        } else {
            rl_image.setVisibility(View.VISIBLE);
            rl_image.setAlpha(1f);
            rl_image.setEnabled(true);
            iv_index_activity.setEnabled(true);
            iv_guide.setEnabled(true);
        }
    }

    /**
     * True until the first back press. The next press exits only while this is still false, within
     * the timer window started in onKeyDown.
     */
    boolean isFirstBack = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open transaction dialog takes the back key first, and it is dismissed instead of
            // the screen being left.
            if (mTransactionFragment != null && mTransactionFragment.dialogIsShowing()) {
                mTransactionFragment.dismiss();
                flag = true;
            } else {
                // Two-press exit: the first press shows a toast and starts a TimeCount built with
                // 3000 and 3000, whose onFinish sets isFirstBack back to true. A second press
                // before that ends the activity, tells MobclickAgent and kills the process.
                if (isFirstBack) {
                    isFirstBack = false;
                    ToastUtil.showToast(mContext, "再按一次返回键退出");
                    final TimeCount count = new TimeCount(3000, 3000) {

                        @Override
                        public void onFinish() {
                            isFirstBack = true;
                        }

                    };
                    count.start();
                } else {
                    finish();
                    MobclickAgent.onKillProcess(mContext);
                    Process.killProcess(Process.myPid());
                }
                // In the exit path, false is returned for the back key.
                flag = false;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Returns false; the back key is handled by this class's own onKeyDown.
     */
    @Override
    protected boolean isExtendsBaseOnKeyDown() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the guide removes it. An unregistered user then gets the register dialog,
            // while a registered user holding a ticket gets the novice dialog if trading is on.
            case R.id.iv_guide:
                hideGuide();
                if (!UserUtil.getIsRegisted(mContext)) {
                    showToRegDialog();
                } else if (UserUtil.isHasNoviceTicket(mContext)) {
                    if (!UserUtil.isNoTrade(this)) {
                        showNoviceDialog();
                    }
                }
                break;
            case R.id.iv_index_activity:
                // The floating icon is hidden while the dialog is open. Passing null re-shows a
                // dialog already built from server data, and does nothing if none was built.
                iv_index_activity.setVisibility(View.GONE);
                showActivityDialog(null);
                break;
            case R.id.bt_to_trade:
                // Cancelling first fires the novice dialog's cancel listener, which may show the
                // guide again. A successful ticket flow then hides it through GuideTicketDialog's
                // onSuccess.
                mNoviceDialog.cancel();
                if (!UserUtil.isNoTrade(this)) {
                    getProGroupList();
                }
                break;
            case R.id.bt_close_register:
                mToRegisterDialog.cancel();
                break;
            case R.id.bt_guide_register:
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isReg", true);
                // AccountActivity is opened with isReg true. Cancelling afterwards runs the
                // register dialog's cancel listener, which shows the guide overlay.
                gotoActivity(mContext, AccountActivity.class, mBundle);
                MobclickAgent.onEvent(mContext, "guide_reg");
                mToRegisterDialog.cancel();
                break;
            case R.id.bt_close_index_activity:
                mActivityDialog.cancel();
                iv_index_activity.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_close_novice:
                mNoviceDialog.cancel();
                if (!UserUtil.isNoTrade(this)) {
                    showGuide();
                }
                break;
        }
    }

    /**
     * 获取活动信息
     */
    private void getIndexActivity() {
        TradeAction action = new TradeAction(mContext);
        // The request sends an empty JSON body. Failures are ignored, so no popup appears.
        action.getIndexActivity(new JSONObject(), new BaseNetCallBack<ResIndexActivityBean>() {
            @Override
            public void onSuccess(ResIndexActivityBean result) {
                // The user state is checked again when the response arrives, since it may have
                // changed while the request was running. Only registered users without a novice
                // ticket get the popup.
                if (UserUtil.getIsRegisted(mContext) && !UserUtil.isHasNoviceTicket(mContext)) {
                    final IndexActivityBean bean = result.getResponse().getData();
                    // mBitmapUtils must be assigned before showActivityDialog runs, because that
                    // method uses it to load the detail image.
                    mBitmapUtils = XUtilsManager.getInstance(mContext).getBitmapUtils();
                    mBitmapUtils.display(iv_index_activity, bean.getS_img());
                    showActivityDialog(bean);
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }

    /**
     * 显示首页活动弹框
     */
    private void showActivityDialog(final IndexActivityBean bean) {
        // The dialog is built once, and only from a non-null bean. Later calls, such as the icon
        // tap passing null, only show the existing dialog again.
        if (mActivityDialog == null && bean != null) {
            mActivityDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_index_activity, null);
            View bt_close_index_activity = view.findViewById(R.id.bt_close_index_activity);
            ImageView iv_activity_detail = (ImageView) view.findViewById(R.id.iv_activity_detail);
            mBitmapUtils.display(iv_activity_detail, bean.getImg());
            bt_close_index_activity.setOnClickListener(this);
            // Tapping the detail image closes the popup, restores the floating icon and opens
            // WebViewActivity with the title "活动" and the bean's url.
            iv_activity_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityDialog.cancel();
                    iv_index_activity.setVisibility(View.VISIBLE);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", "活动");
                    mBundle.putString("url", bean.getUrl());
                    gotoActivity(MainActivity.this, WebViewActivity.class, mBundle);
                }
            });
            mActivityDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mActivityDialog.setCanceledOnTouchOutside(false);
            // Any cancel, including the close button's, brings the floating icon back.
            mActivityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    iv_index_activity.setVisibility(View.VISIBLE);
                }
            });
        }
        if (mActivityDialog != null && !mActivityDialog.isShowing()) {
            mActivityDialog.show();
        }
    }

    /**
     * 显示需要注册的弹框
     */
    private void showToRegDialog() {
        // Built lazily on first use and then reused. Its two buttons are routed to this activity's
        // onClick.
        if (mToRegisterDialog == null) {
            mToRegisterDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide_reg, null);
            TextView bt_close_register = (TextView) view.findViewById(R.id.bt_close_register);
            TextView bt_guide_register = (TextView) view.findViewById(R.id.bt_guide_register);
            bt_close_register.setOnClickListener(this);
            bt_guide_register.setOnClickListener(this);
            mToRegisterDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mToRegisterDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = mToRegisterDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // Closing this dialog in any way shows the guide overlay, so the user still has an
            // entry point back into the prompts.
            mToRegisterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    showGuide();
                }
            });
        }
        if (!mToRegisterDialog.isShowing()) {
            mToRegisterDialog.show();
        }
    }

    /**
     * 显示新手券弹框
     */
    private void showNoviceDialog() {
        // Built lazily and reused. The close and to-trade buttons are handled in onClick.
        if (mNoviceDialog == null) {
            mNoviceDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_novice_ticket, null);
            View bt_close_novice = view.findViewById(R.id.bt_close_novice);
            View bt_to_trade = view.findViewById(R.id.bt_to_trade);
            bt_close_novice.setOnClickListener(this);
            bt_to_trade.setOnClickListener(this);
            mNoviceDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mNoviceDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = mNoviceDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // After a cancel, the guide overlay returns only while trading is on.
            mNoviceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (!UserUtil.isNoTrade(MainActivity.this)) {
                        showGuide();
                    }
                }
            });
        }
        if (!mNoviceDialog.isShowing()) {
            mNoviceDialog.show();
        }
    }

    public void getProGroupList() {
        // The ticket view is created and attached on the first successful fetch only; after that
        // it is just shown again. If the fetch fails, the field stays null, so the next call
        // requests again.
        if (guideTicketDialog == null) {
            try {
                JSONObject mJson = new JSONObject();
                // The request sends app_id -2, and the listing is not forced (false).
                mJson.put("app_id", -2);
                GoodsAction mGoodsAction = new GoodsAction(mContext);
                mGoodsAction.getGoodsList(mJson, false, new BaseNetCallBack<ResProGroupListBean>() {
                    @Override
                    public void onSuccess(ResProGroupListBean result) {
                        // The guide is hidden when the ticket flow succeeds or the user logs out.
                        // It comes back on cancel only while trading is on.
                        guideTicketDialog = new GuideTicketDialog(mContext, new GuideTicketDialog.GuideTicketListener() {
                            @Override
                            public void onSuccess() {
                                hideGuide();
                            }

                            @Override
                            public void onCancel() {
                                if (!UserUtil.isNoTrade(MainActivity.this)) {
                                    showGuide();
                                }
                            }

                            @Override
                            public void onLogout() {
                                hideGuide();
                            }
                        });
                        // The ticket view is added as a full-size child of the root layout, not as
                        // a window dialog. Its getVisibility is what the price-change broadcast
                        // checks.
                        rl_root.addView(guideTicketDialog,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        guideTicketDialog.init(result.getResponse().getData().getList());
                        guideTicketDialog.show();
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            guideTicketDialog.show();
        }
    }

    /**
     * 显示引导
     */
    private void showGuide() {
        iv_guide.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏引导
     */
    private void hideGuide() {
        iv_guide.setVisibility(View.GONE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; once it is granted, the download dialog of the
        // update helper created in checkVersion is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mUpdateVersionUtil.showDownloadDialog();
        }
    }


    /**
     * 检查更新
     */
    private void checkVersion() {
        AccessToken accessToken = new AccessToken(mContext);
        // A new helper is made only if no update is running, the user has not cancelled one and
        // the server sent a non-empty url. The is_update value is passed on as its string form.
        accessToken.checkUpdateVersion(false, new BaseNetCallBack<ResVersionBean>() {
            @Override
            public void onSuccess(ResVersionBean result) {
                String url = result.getResponse().getData().getUrl();
                if (!UpdateVersionUtil.isUpdating && !UpdateVersionUtil.isUpdateCancal() && url != null && !url.isEmpty()) {
                    mUpdateVersionUtil = new UpdateVersionUtil(mContext, result.getResponse().getData().getVersion(), url,
                            result.getResponse().getData().getContent(), String.valueOf(result.getResponse().getData().getIs_update()));
                    mUpdateVersionUtil.checkUpdateInfo();
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

            }
        });
    }


    /**
     * 广播接收器
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action from the onCreate filter is handled here by switching tabs through
            // turnToPage or by refreshing fragments.
            switch (intent.getAction()) {
                case "go_to_market_action":
                    turnToPage(1);
                    break;
                case "go_to_trade_action":
                    // The trade tab is opened only while trading is enabled.
                    if(!UserUtil.isNoTrade(MainActivity.this))
                        turnToPage(2);
                    break;
                case "go_to_live_action":
                    turnToPage(3);
                    break;
                case "go_to_live_action_mall":
                    turnToPage(3);
                    // The discover fragment must already exist here; addFragment creates it during
                    // initView.
                    mDiscoverFragment.toIntegralMall();
                    break;
                case "to_my_order_action"://选择订单页面为当前持仓，返回到交易页面
                    turnToPage(2);
                    mTransactionFragment.toMyOrderList();
                    break;
                case "to_order_hang_action":
                    isHang = true;
                    // Temporary activities stacked above this one are cleared before it switches
                    // to the transaction tab's reserve-order list.
                    myApplication.clearTempActivityInBackStack(MainActivity.class);
                    //选择订单页面为挂单页面，返回到交易页面
                    turnToPage(2);
                    mTransactionFragment.toReserveOrderList();
                    // falls through: isHang is reset in the next case
                case "guide_novice_ticket_action"://去使用新手券界面
                    // When reached by falling through from to_order_hang_action, isHang is true,
                    // so only the flag is cleared. When reached by guide_novice_ticket_action
                    // itself, and trading is on, it hides the activity icon and guide, goes to the
                    // home tab and opens the novice dialog.
                    if(isHang){
                        isHang=false;
                    }else{
                        if(!UserUtil.isNoTrade(MainActivity.this)){
                            iv_index_activity.setVisibility(View.GONE);
                            turnToPage(0);
                            hideGuide();

                            showNoviceDialog();
                        }
                    }
                    break;
                case "tcp_price_change_action"://tcp价格变化
                    // Price ticks are passed on only while the ticket view exists and is visible.
                    if (guideTicketDialog != null && guideTicketDialog.getVisibility() == View.VISIBLE) {
                        guideTicketDialog.onPriceChanged();
                    }
                    break;
                case "log_out_in_updata_action":
                    // After a login change, the message dot is toggled. The transaction fragment
                    // refreshes with setIsGetAppList(false), the market fragment with
                    // setIsGetAppList(true), and home fetches its product groups again.
                    setMsgDot();
                    if (mTransactionFragment != null) {
                        mTransactionFragment.setIsGetAppList(false);
                        mTransactionFragment.refreshData();
                    }
                    if (marketFragment != null) {
                        marketFragment.setIsGetAppList(true);
                        marketFragment.refreshData();
                    }
                    if (mHomeFragment!=null){
                        mHomeFragment.getProGroupList();
                    }
                    break;
            }
        }
    }

    /**
     * 获取当前页面
     */
    public int getCurrentPage() {
        // The value is a page index in the order set by addFragment, from 0 (home) to 4 (my).
        return vp_main.getCurrentItem();
    }

    /**
     * 设置发现tab消息提示
     */
    private void setMsgDot() {
        // A visible dot is hidden. A hidden one is shown with the stored count unless that count
        // is "-1" or empty; for example, a count of "3" shows the dot with the text 3. An
        // INVISIBLE dot is left unchanged.
        if (tv_msg.getVisibility() == View.VISIBLE) {
            tv_msg.setVisibility(View.GONE);
        } else if (tv_msg.getVisibility() == View.GONE) {
            if (!"-1".equals(UserUtil.getMsgNum(this)) && !"".equals(UserUtil.getMsgNum(this))) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(UserUtil.getMsgNum(this));
            } else {
                tv_msg.setVisibility(View.GONE);
            }
        }
    }
}
