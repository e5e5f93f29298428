/*
 * Hosts a live room: a PLVideoView plays the stream while a non-swiping pager shows three tabs
 * (chat room, text live, analyst), and buttons open order dialogs. onCreate reads the serialized
 * LiveInfoBean from the intent and feeds it to the fragments, the title, the warning text and the
 * player. The product list fetched through GoodsAction fills both the header list adapter and the
 * choose-product dialog; choosing a product fetches account data before the create-order dialog
 * opens. A broadcast receiver registered in initData and unregistered in onDestroy refreshes
 * prices and the chat room's user list. The title bar hides itself through delayed handler
 * runnables.
 */
package com.fenvolin.operate.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.LiveCreateOrderListAdapter;
import com.fenvolin.operate.adapter.LiveHeadProAdapter;
import com.fenvolin.operate.adapter.MyViewPagerAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.constant.Globparams;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.fragment.AnalystFragment;
import com.fenvolin.operate.fragment.ChatRoomFragment;
import com.fenvolin.operate.fragment.TextLiveFragment;
import com.fenvolin.operate.model.AnalystInfoBean;
import com.fenvolin.operate.model.JpushMessageBean;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.LiveInfoBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.CreateOrderDialog;
import com.fenvolin.operate.view.HorizontalListView;
import com.fenvolin.operate.view.LiveCreateOrderDialog;
import com.fenvolin.operate.view.LiveSellOrderDialog;
import com.fenvolin.operate.view.NoScrollViewPager;
import com.fenvolin.operate.view.PrompDialog;
import com.fenvolin.operate.view.TitleBar;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements View.OnClickListener,
		TitleBar.TitleBarListener, LiveCreateOrderListAdapter.ChooseProListener, CreateOrderDialog.CreateOrderDialogListener,RadioGroup.OnCheckedChangeListener {
	private View ll_loading;
	private PLVideoView mVideoView;
	/**
	 * Whether the title bar and full-screen icon are shown; showTitle and hideTitle set it, and it
	 * gates the full-screen click and onClickBack.
	 */
	private boolean isTitleShow = true;
	private HorizontalListView lv_app_list;
	private View rl_top;
	private View rl_talk;
	private TextView tv_prompt;
	private TextView tv_warning;
	private TitleBar tb_title;
	private View iv_full_screen;
	/**
	 * Built while the activity is constructed, so its delayed runnables run on the UI thread and
	 * can touch views.
	 */
	private Handler handler = new Handler();
	private LiveHeadProAdapter liveHeadProAdapter;
	private LiveCreateOrderDialog dialog_choose_pro;
	private CreateOrderDialog dialog_create_order;
	private LiveSellOrderDialog dialog_sell_order;
	private Button bt_create_order;
	private Button bt_sell_order;
	private Button bt_market;
	private PowerManager.WakeLock wakeLock;
	private MyReceiver myReceiver;
	/**
	 * Product picked in onChoosePro; getAccountInfo and refreshProPrice read it, so both depend on
	 * onChoosePro having run.
	 */
	private ProGroupBean mCreateOrderBean;
	/**
	 * App id of the picked product, used as the balance key and in the closed-market help URL.
	 */
	private String mAppId;
	private LiveInfoBean mLiveInfoBean;
	private NoScrollViewPager vp_live;
	private TextLiveFragment textLiveFragment;
	private AnalystFragment analystFragment;
	private ChatRoomFragment chatRoomFragment;
	private RadioGroup rg_live;
	private MyViewPagerAdapter mViewPagerAdapter;
	/**
	 * Order here fixes the pager indices used in onCheckedChanged: 0 chat, 1 text live, 2 analyst.
	 */
	private ArrayList<Fragment> mFragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide image shows only until the user taps it once, and never for no-trade users.
		if (!UserUtil.isGuideLive(mContext) && !UserUtil.isNoTrade(this))
			showGuideLiveDialog();
		// No-trade users get no order or market buttons.
		if(UserUtil.isNoTrade(this)){
			bt_create_order.setVisibility(View.GONE);
			bt_market.setVisibility(View.GONE);
			bt_sell_order.setVisibility(View.GONE);
		}
			
		// The extras must hold "bean"; every init call below reads mLiveInfoBean, so it is loaded
		// first.
		Bundle extras = getIntent().getExtras();
		mLiveInfoBean = (LiveInfoBean) extras.getSerializable("bean");
		initFragment();
		initTitleAndWarning();
		initData();
	}

	private void initFragment() {
		addFragment();
		// addFragment runs first so the three fragment fields exist before their setters are
		// called and before the pager is given them.
		chatRoomFragment.setRoomInfo(getIntent().getExtras().getStringArrayList("list"),mLiveInfoBean.getLecturer());//设置聊天室信息
		textLiveFragment.setLiveInfo(mLiveInfoBean.getText_live());
		// Display name is built as "[" + rank + "] " + lecturer, e.g. rank 3 and lecturer Tom give
		// "[3] Tom".
		AnalystInfoBean analystInfoBean = new AnalystInfoBean("[" + mLiveInfoBean.getLecturer_rank() + "] " + mLiveInfoBean.getLecturer(),
				mLiveInfoBean.getHead_img(), mLiveInfoBean.getIs_online(), mLiveInfoBean.getDescription());
		analystFragment.setAnalystInfo(analystInfoBean,mLiveInfoBean.getLive_timespan());
		setViewPager();
	}

	private void initTitleAndWarning() {
		tb_title.setTitle(mLiveInfoBean.getLecturer());//设置直播间名称

		tv_warning.setText(mLiveInfoBean.getPrompt());
		// The runnable field is initialized before onCreate runs, so it is non-null here; after 5
		// s it hides the title, while the second post fades the warning at the same moment.
		handler.postDelayed(runnable, 5000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideWarning();
			}
		}, 5000);

	}

	private void initData() {
		liveHeadProAdapter = new LiveHeadProAdapter(this);
		lv_app_list.setAdapter(liveHeadProAdapter);
		// false fills the lists without popping the choose-product dialog.
		getProGroupList(false);
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("disable_user_action");
		filter.addAction("tcp_price_change_action");
		// Only senders holding APP_BROADCAST_PERMISSION can reach the receiver.
		registerReceiver(myReceiver,filter, Globparams.APP_BROADCAST_PERMISSION, null);
		startLive();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A bright-screen lock stops the screen dimming during playback; ON_AFTER_RELEASE restarts
		// the user-activity timer when it is released.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wakeLock.acquire();
	}

	@Override
	protected void onResume() {
		// Restores the volume that onPause muted.
		mVideoView.setVolume(100f,100f);
		// onPause releases the lock, so it is taken again on each resume.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
		MobclickAgent.onPageStart(mLiveInfoBean.getTitle() + "直播");
		// Reloads account data so a create-order dialog left open shows current figures.
		if (dialog_create_order.getVisibility() == View.VISIBLE)
			dialog_create_order.getAccountInfo();
		if (dialog_sell_order.getVisibility() == View.VISIBLE) {
			// The price map is refreshed before the sell list is reloaded so the list uses the new
			// prices.
			myApplication.setPriceMap();
			dialog_sell_order.getNoManualOrderList();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mVideoView.setVolume(0f,0f);
		wakeLock.release();
		MobclickAgent.onPageEnd(mLiveInfoBean.getTitle() + "直播");
		super.onPause();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_live;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
		if(myReceiver != null)
			unregisterReceiver(myReceiver);
		if(dialog_sell_order.getVisibility() == View.VISIBLE)
			dialog_sell_order.dismiss();
		if(dialog_create_order.getVisibility() == View.VISIBLE)
			dialog_create_order.dismiss();
		if(dialog_choose_pro.getVisibility() == View.VISIBLE)
			dialog_choose_pro.dismiss();
		// onPause normally released the lock already; releasing an unheld lock throws, hence the
		// check.
		if (wakeLock.isHeld())
			wakeLock.release();
	}

	@Override
	protected void findViews() {
		ll_loading = findViewById(R.id.ll_loading);
		mVideoView = (PLVideoView) findViewById(R.id.plvv_video);
		lv_app_list = (HorizontalListView) findViewById(R.id.lv_app_list);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_warning = (TextView) findViewById(R.id.tv_warning);
		tb_title = (TitleBar) findViewById(R.id.tb_title);
		rl_top = findViewById(R.id.rl_top);
		rl_talk = findViewById(R.id.rl_talk);
		iv_full_screen = findViewById(R.id.iv_full_screen);
		dialog_choose_pro = (LiveCreateOrderDialog) findViewById(R.id.dialog_choose_pro);
		dialog_create_order = (CreateOrderDialog) findViewById(R.id.dialog_create_order);
		dialog_sell_order = (LiveSellOrderDialog) findViewById(R.id.dialog_sell_order);
		bt_create_order = (Button) findViewById(R.id.bt_create_order);
		bt_sell_order = (Button) findViewById(R.id.bt_sell_order);
		bt_market = (Button) findViewById(R.id.bt_market);
		vp_live = (NoScrollViewPager) findViewById(R.id.vp_live);
		rg_live = (RadioGroup) findViewById(R.id.rg_live);
	}

	@Override
	protected void setListensers() {
		rl_top.setOnClickListener(this);
		iv_full_screen.setOnClickListener(this);
		tb_title.setTieleBarListener(this);
		bt_create_order.setOnClickListener(this);
		bt_sell_order.setOnClickListener(this);
		bt_market.setOnClickListener(this);
		dialog_choose_pro.setListener(this);
		rg_live.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to a pager index; false switches without the scroll animation.
		switch (checkedId) {
			case R.id.rb_chat_room:
				vp_live.setCurrentItem(0,false);
				break;
			case R.id.rb_text_live:
				vp_live.setCurrentItem(1,false);
				break;
			case R.id.rb_analyst:
				vp_live.setCurrentItem(2,false);
				break;
			default:
				break;
		}
	}

	private void addFragment() {
		if (chatRoomFragment == null)
			chatRoomFragment = new ChatRoomFragment();
		if (textLiveFragment == null)
			textLiveFragment = new TextLiveFragment();
		if (analystFragment == null)
			analystFragment = new AnalystFragment();
		if (mFragmentList == null) {
			mFragmentList = new ArrayList<Fragment>();
			mFragmentList.add(chatRoomFragment);
			mFragmentList.add(textLiveFragment);
			mFragmentList.add(analystFragment);
		}
	}

	private void setViewPager() {
		if (mViewPagerAdapter == null) {
			mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
			vp_live.setAdapter(mViewPagerAdapter);
			// A limit of 2 keeps all three pages alive, so switching tabs does not rebuild the
			// chat room.
			vp_live.setOffscreenPageLimit(2);
		}

	}

	Dialog guideLiveDialog;

	private void showGuideLiveDialog() {

		// Built at most once; it cannot be cancelled by back or an outside touch, so only tapping
		// the image closes it and records that the guide was seen.
		if (guideLiveDialog == null) {
			guideLiveDialog = new Dialog(mContext, R.style.dialog);
			ImageView iv_guide_live = new ImageView(mContext);
			iv_guide_live.setImageResource(R.mipmap.guide_live);
			iv_guide_live.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_guide_live.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideLiveDialog.cancel();
					UserUtil.setGuideLive(mContext, true);
				}
			});
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			guideLiveDialog.setContentView(iv_guide_live, params);
			guideLiveDialog.setCanceledOnTouchOutside(false);
			guideLiveDialog.setCancelable(false);
			guideLiveDialog.show();
		}
	}

	private void startLive() {
		// 0 selects software decoding.
		setOptions(0);
		mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
		mVideoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
				LogUtil.d("ret", " mVideoView.setOnErrorListene");
				ll_loading.setVisibility(View.GONE);
				mVideoView.setVisibility(View.GONE);
				tv_prompt.setVisibility(View.VISIBLE);
				// Error code -5 shows a network-error message; any other code shows the off-hours
				// message, and the loader and video are hidden either way.
				if (errorCode == -5) {
					tv_prompt.setText("网络异常");
				} else {
					tv_prompt.setText("当前是非视频直播时段\n稍后回来...");
				}
				return false;
			}
		});
		// KEY_START_ON_PREPARED is 0, so playback starts only here; the title is also hidden once
		// the stream is ready.
		mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(PLMediaPlayer plMediaPlayer) {
				hideTitle();
				ll_loading.setVisibility(View.GONE);
				mVideoView.start();
				LogUtil.d("ret", " mVideoView.setOnPreparedListener");
			}
		});
		// The path is set last, after both listeners are attached, so preparation callbacks reach
		// them.
		mVideoView.setVideoPath(mLiveInfoBean.getUrl());
	}

	private boolean isScreenVertical = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the chat area is hidden and the create and choose dialogs are closed; the
		// sell dialog stays as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.d("ret", "当前屏幕为横屏");
			isScreenVertical = false;
			rl_talk.setVisibility(View.GONE);
			if (dialog_create_order.getVisibility() == View.VISIBLE)
				dialog_create_order.dismiss();
			if (dialog_choose_pro.getVisibility() == View.VISIBLE)
				dialog_choose_pro.dismiss();
		} else {
			LogUtil.d("ret", "当前屏幕为竖屏");
			isScreenVertical = true;
			rl_talk.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in this order: leave landscape first, then close the sell, create or
		// choose dialog; only when none applies does it reach super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isScreenVertical) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			} else if (dialog_sell_order.getVisibility() == View.VISIBLE) {
				dialog_sell_order.dismiss();
				return true;
			} else if (dialog_create_order.getVisibility() == View.VISIBLE) {
				dialog_create_order.dismiss();
				return true;
			} else if (dialog_choose_pro.getVisibility() == View.VISIBLE) {
				dialog_choose_pro.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean isExtendsBaseOnKeyDown() {
		return false;
	}

	@Override
	public void onLeftClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public boolean onClickBack() {
		// Returns true only when the title is shown in portrait; in landscape it first requests
		// portrait and returns false, and a hidden title also returns false.
		if (isTitleShow) {
			if (!isScreenVertical) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * One shared instance, so hideTitle can cancel a pending auto-hide with removeCallbacks.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			hideTitle();
		}
	};

	private void showTitle() {
		isTitleShow = true;
		iv_full_screen.setEnabled(true);
		tb_title.setEnabled(true);
		iv_full_screen.clearAnimation();
		tb_title.clearAnimation();
		// Slides the bar down from one own-height above its place (-1 relative to self) to its
		// place; fillAfter keeps the end state.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillAfter(true);
		iv_full_screen.startAnimation(alphaAnimation);
		tb_title.startAnimation(animation);
		// The title hides itself again 3 s after being shown.
		handler.postDelayed(runnable, 3000);
	}

	private void hideTitle() {
		isTitleShow = false;
		tb_title.clearAnimation();
		iv_full_screen.clearAnimation();
		// Cancels a pending auto-hide so an earlier showTitle timer cannot fire after this manual
		// hide.
		handler.removeCallbacks(runnable);
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillAfter(true);
		iv_full_screen.startAnimation(alphaAnimation);
		tb_title.startAnimation(animation);
		// Animations do not move touch areas, so once the 200 ms animation ends the hidden views
		// are disabled to stop them taking clicks.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_full_screen.setEnabled(false);
				tb_title.setEnabled(false);
			}
		}, 200);
	}

	private void setOptions(int codecType) {
		AVOptions options = new AVOptions();
		// 解码加速开关，1 硬解，0 软解
		options.setInteger(AVOptions.KEY_MEDIACODEC, codecType);
		// 连接超时时间，单位 ms
		options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
		// Frame-read timeout, 10 s like the prepare timeout.
		options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
		// Live-stream mode with delay optimization turned on.
		options.setInteger(AVOptions.KEY_LIVE_STREAMING, 1);
		options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
		// 是否自动播放，1 自动播放，0 关闭自动播放
		options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);
		mVideoView.setAVOptions(options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_top:
				// Tapping the video area toggles the title bar.
				if (isTitleShow) {
					hideTitle();
				} else {
					showTitle();
				}
				break;
			case R.id.iv_full_screen:
				// Full-screen toggling only works while the title is visible, matching the
				// disabled state set by hideTitle.
				if (isTitleShow) {
					if (isScreenVertical)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			case R.id.bt_market:
				// Asks listeners to switch to the market, then clears activities stacked above
				// MainActivity.
				sendBroadcast(new Intent("go_to_market_action"));
				myApplication.clearTempActivityInBackStack(MainActivity.class);
				break;
			case R.id.bt_sell_order:
				dialog_sell_order.initData();
				break;
			case R.id.bt_create_order:
				// An empty header list means the fetch has not filled it; fetching with true opens
				// the dialog once data arrives.
				if(!liveHeadProAdapter.isEmpty())
					dialog_choose_pro.show();
				else
					getProGroupList(true);
				break;
		}
	}

	private void hideWarning() {
		// Only fades the warning; the view keeps its place in the layout.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillAfter(true);
		tv_warning.startAnimation(alphaAnimation);
	}

	/**
	 * 获取组合列表请求
	 *
	 * @param isShowDialog 是否直接弹出下单dialog
	 */
	public void getProGroupList(final boolean isShowDialog) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("app_id", -1);
			new GoodsAction(mContext).getGoodsList(jsonObject, false, new BaseNetCallBack<ResProGroupListBean>() {
				@Override
				public void onSuccess(ResProGroupListBean paramT) {
					// The same list goes to the header adapter and the choose dialog; on failure
					// nothing is updated and no dialog opens.
					List<ProGroupBean> list = paramT.getResponse().getData().getList();
					liveHeadProAdapter.setDataSource(list);
					dialog_choose_pro.setDataSource(list);
					if (isShowDialog) {
						dialog_choose_pro.show();
					}
				}

				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChoosePro(ProGroupBean bean) {
		mCreateOrderBean = bean;
		// Both are stored before the branch so the closed-market dialog and the account fetch can
		// use them.
		mAppId = bean.getApp_id();
		if (bean.getDuring_type() == 0) { // 是否已休市 (0 休市 ；1 已开市)
			showErrorDialog();
		} else {
			// A logged-out user is sent through logout and no account request is made.
			if (!UserUtil.getIsLogin(mContext)) {
				myApplication.logout(mContext);
				return;
			}
			getAccountInfo();//获取账户信息
		}
	}

	@Override
	public void onCreateOrderSuccess() {
	}

	private void showErrorDialog() {
		final PrompDialog dialog = new PrompDialog(mContext, "已休市", null, "");
		dialog.setListener(new PrompDialog.PrompDialogListener() {
			@Override
			public void onConfirm() {
				Bundle bundle = new Bundle();
				// The help link appends the app id, e.g. mAppId 7 gives the help URL followed by
				// "type=2&app_id=7".
				bundle.putString("url", NetConstantValue.getTradeHelpUrl() + "type=2&app_id=" + mAppId);
				bundle.putString("title", "建仓问题");
				((BaseActivity) mContext).gotoActivity(mContext, WebViewActivity.class, bundle);
				dialog.cancel();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * 获取账户信息
	 */
	private void getAccountInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_id", mCreateOrderBean.getApp_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new UserAction(mContext).getAccountInfo(jsonObject, true, new BaseNetCallBack<ResAccountBean>() {
			@Override
			public void onSuccess(ResAccountBean paramT) {
				//获取当前账户余额并保存
				UserUtil.setAvailableBalance(mContext, mAppId, paramT.getResponse().getData().getAvailable_balance());
				// The dialog opens only once a product has been picked; it is given the account
				// response and this activity.
				if (mCreateOrderBean != null) {
					dialog_create_order.setmTradeType(1);
					dialog_create_order.setmGroup(mCreateOrderBean);
					dialog_create_order.init(paramT,LiveActivity.this);
					dialog_create_order.show();
				}
			}

			@Override
			public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
			}
		});
	}
	/**
	 * Inner class so it can reach the fragments and dialogs; handles the two actions registered in
	 * initData.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "disable_user_action":
					// Passes the disabled users' id list with a null lecturer so the chat room
					// hides their messages.
					JpushMessageBean jpushMessageBean = (JpushMessageBean) intent.getExtras().getSerializable("dis_user");
					//将这条消息隐藏
					chatRoomFragment.setRoomInfo(jpushMessageBean.getUid_list(),null);
					break;
				case "tcp_price_change_action":
					refreshProPrice();
					break;
			}
		}
	}
	/**
	 * 推送刷新价格
	 */
	private void refreshProPrice() {
		//重新获取价格
		myApplication.setPriceMap();
		// Read after setPriceMap so the lookups below use the refreshed values.
		Map<String, LatestProPriceBean> priceMap = myApplication.getPriceMap();
		if (dialog_sell_order.getVisibility() == View.VISIBLE) {
			dialog_sell_order.refreshDate();
		}
		// Each header product is updated in place from the map, keyed by its product code.
		if (!liveHeadProAdapter.isEmpty()) {
			for (int i = 0; i < liveHeadProAdapter.getCount(); i++) {
				final ProGroupBean group = liveHeadProAdapter.getItem(i);
				if (group != null) {
					try {
						LatestProPriceBean priceBean = priceMap.get(group.getPro_code());
						// New prices go to the create-order dialog only when it is open and its
						// product has the same code.
						if (dialog_create_order.getVisibility() == View.VISIBLE && group.getPro_code().equals(mCreateOrderBean.getPro_code())) {
							dialog_create_order.setNewPrice(priceBean.getLatest_price());
						}
						group.setLatest_price(priceBean.getLatest_price());
						group.setPrice_beginning(priceBean.getPrice_beginning());
						group.setPrice_end_lastday(priceBean.getPrice_end_lastday());
						group.setHigh_price(priceBean.getHigh_price());
						group.setLowwest_price(priceBean.getLowwest_price());
						group.setDuring_type(priceBean.getDuring_type());
						group.setUpdate_time(priceBean.getUpdate_time());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Both views are notified, since getProGroupList gave the same list to each.
			liveHeadProAdapter.notifyDataSetChanged();
			dialog_choose_pro.notifyDataSetChanged();
		}
	}
}
