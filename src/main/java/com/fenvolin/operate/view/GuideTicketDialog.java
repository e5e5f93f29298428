/*
 * Shows a sheet whose body slides in from below, where the user picks a product group in a grid,
 * chooses up or down and confirms an order paid for with a ticket. Callers must call init with the
 * groups before show, because refreshView reads the adapter's checked group and the goods item
 * priced at TICKET_QUOTA in it. Confirming may first log in again with the application's stored
 * temporary password, then posts the order. On success the novice-ticket flag is cleared, the
 * listener is told, the sheet slides away and a separate success Dialog opens whose buttons come
 * back into onClick. onPriceChanged pushes outside price updates into the grid.
 */
package com.fenvolin.operate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.adapter.GuideTicketAdapter;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ProInfoItemBean;
import com.fenvolin.operate.model.ResCreateProBean;
import com.fenvolin.operate.model.ResLoginBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.UserUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the grid, the radio group, the outside area, the confirm button and
 * the success dialog's buttons, so onClick handles ids from two layouts.
 */
public class GuideTicketDialog extends RelativeLayout implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private View mRootView;
	private Context mContext;
	/**
	 * Area outside the body: its alpha is set to 1 in show and to 0 at the start of dismiss, and
	 * tapping it cancels.
	 */
	private View view_top;
	/**
	 * The only view that is animated.
	 */
	private View rl_body;

	private GridView gv_pro;
	private TextView tv_unit_price;
	private TextView tv_count;
	private TextView tv_ticket_selected;
	private TextView tv_ticket_total;
	private TextView tv_one_point_money;
	private RadioGroup rg_buy_type;
	private RadioButton rb_buy_up;
	private Button bt_confirm;

	private GuideTicketAdapter mAdapter;

	/**
	 * Serves both as the unit price getCurrentGoods looks for and as the dividend of the lot count
	 * in refreshView.
	 */
	private final int TICKET_QUOTA = 90;

	/**
	 * Lot count sent as amount by createOrder; every refreshView recomputes it together with the
	 * labels, so the two always agree.
	 */
	private int mAmout;
	/**
	 * Success dialog, null until the first successful order and reused after that, so the three
	 * success-button cases in onClick only occur once showSuccessDialog has run.
	 */
	Dialog mDialog;

	private GuideTicketListener mListener;

	public interface GuideTicketListener {
		public void onCancel();

		public void onSuccess();

		public void onLogout();
	}

	/**
	 * Starts GONE; show must be called to reveal it.
	 */
	public GuideTicketDialog(Context context, GuideTicketListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_new_user_ticket, this, true);
		findviews();
		setVisibility(GONE);
	}

	private void findviews() {
		view_top = mRootView.findViewById(R.id.view_top);
		rl_body = mRootView.findViewById(R.id.rl_body);

		gv_pro = (GridView) mRootView.findViewById(R.id.gv_pro);
		tv_unit_price = (TextView) mRootView.findViewById(R.id.tv_unit_price);
		tv_count = (TextView) mRootView.findViewById(R.id.tv_count);
		tv_ticket_selected = (TextView) mRootView.findViewById(R.id.tv_ticket_selected);
		tv_ticket_total = (TextView) mRootView.findViewById(R.id.tv_ticket_total);
		tv_one_point_money = (TextView) mRootView.findViewById(R.id.tv_one_point_money);
		rg_buy_type = (RadioGroup) mRootView.findViewById(R.id.rg_buy_type);
		rb_buy_up = (RadioButton) mRootView.findViewById(R.id.rb_buy_up);
		bt_confirm = (Button) mRootView.findViewById(R.id.bt_confirm);

		gv_pro.setOnItemClickListener(this);
		rg_buy_type.setOnCheckedChangeListener(this);
		view_top.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	/**
	 * Resets the checked group to index 1 on every call, not only the first, then recomputes the
	 * labels.
	 */
	public void init(List<ProGroupBean> list) {
		// The adapter is created once; later calls reuse it and only swap the data.
		if (mAdapter == null) {
			mAdapter = new GuideTicketAdapter(mContext);
			gv_pro.setAdapter(mAdapter);
		}

		mAdapter.setCheckedIndex(1);
		mAdapter.setDataSource(list);
		refreshView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_close:
			mDialog.cancel();
			break;
		case R.id.bt_to_cancle:
			mDialog.cancel();
			break;
		case R.id.bt_to_order:
			mDialog.cancel();
			mContext.sendBroadcast(new Intent("to_my_order_action"));
			((MyApplication) mContext.getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
			break;
		// Tapping outside the body tells the listener it was cancelled, then slides the body out.
		case R.id.view_top:
			mListener.onCancel();
			dismiss();
			break;
		case R.id.bt_confirm:
			// When the application asks for auto-login, the order is placed only after login
			// succeeds; otherwise it is placed at once.
			if (((MyApplication) mContext.getApplicationContext()).isNeedAutoLogin()) {
				login();
			} else {
				createOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_buy_up:
			tv_unit_price.setBackgroundResource(R.drawable.btn_red_default_shape);
			tv_count.setBackgroundResource(R.drawable.btn_red_default_shape);
			tv_unit_price.setTextColor(ContextCompat.getColor(mContext, R.color.buy_red));
			tv_count.setTextColor(ContextCompat.getColor(mContext, R.color.buy_red));

			// Buy type 1 for up and 2 for down, the same codes createOrder sends as trade_type.
			mAdapter.setBuyType(1);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.rb_buy_down:
			tv_unit_price.setBackgroundResource(R.drawable.btn_green_default_shape);
			tv_count.setBackgroundResource(R.drawable.btn_green_default_shape);
			tv_unit_price.setTextColor(ContextCompat.getColor(mContext, R.color.buy_green));
			tv_count.setTextColor(ContextCompat.getColor(mContext, R.color.buy_green));

			mAdapter.setBuyType(2);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		mAdapter.setCheckedIndex(index);
		mAdapter.notifyDataSetChanged();
		// Choosing another group recomputes the goods item, the lot count and the labels.
		refreshView();
	}

	public void show() {
		// Alpha is restored here because dismiss sets it to 0.
		view_top.setAlpha(1);
		setVisibility(View.VISIBLE);

		AnimationSet animationSet = new AnimationSet(true);
		// Slides the body from one full height of itself below its place up into its place over
		// 300 ms.
		TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		slideAnimation.setDuration(300);
		animationSet.addAnimation(slideAnimation);
		rl_body.startAnimation(animationSet);
	}

	public void dismiss() {
		// Stops a show animation that is still running, so the exit slide starts from the body's
		// place.
		rl_body.clearAnimation();
		// The outside area disappears at once while the body slides down; the whole view becomes
		// GONE only when the slide ends.
		view_top.setAlpha(0);

		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		slideAnimation.setDuration(300);
		animationSet.addAnimation(slideAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});

		rl_body.startAnimation(animationSet);
	}

	private void login() {
		String password = ((MyApplication) mContext.getApplicationContext()).getTempPassword();
		// Returns without a request or message when the stored mobile is "0" or no temporary
		// password is kept, so no order is sent in that case.
		if ("0".equals(UserUtil.getMoblie(mContext)) || password.isEmpty()) {
			return;
		}
		String registrationID = "";
		// If reading the push registration ID throws, it stays an empty string and the login still
		// goes ahead.
		try {
			registrationID = JPushInterface.getRegistrationID(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject json = new JSONObject();
			json.put("mobile", UserUtil.getMoblie(mContext));
			json.put("password", password);
			json.put("push_id", registrationID);
			new UserAction(mContext).login(json, new BaseNetCallBack<ResLoginBean>() {

				@Override
				public void onSuccess(ResLoginBean response) {
					createOrder();
				}

				// Login failure is ignored; the sheet stays open and the user can confirm again.
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createOrder() {
		try {
			JSONObject json = new JSONObject();
			json.put("goods_id", getCurrentGoods().getGoods_id());
			// trade_type follows the checked radio button: 1 for up, 2 for down.
			json.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
			json.put("amount", mAmout);
			// use_ticket, target_profit, stop_loss and deferred are fixed values for every order
			// sent from here.
			json.put("use_ticket", 2);
			json.put("target_profit", 10);
			json.put("stop_loss", 10);
			json.put("app_id", mAdapter.getCheckedItem().getApp_id());
			json.put("deferred", 2);
			new TradeAction(mContext).createPro(json, new BaseNetCallBack<ResCreateProBean>() {

				@Override
				public void onSuccess(ResCreateProBean response) {
					// The novice-ticket flag is cleared before the listener is told, then the
					// sheet slides away and the success dialog opens.
					UserUtil.setHasNoviceTicket(mContext, false);
					mListener.onSuccess();
					dismiss();
					showSuccessDialog();
				}

				// A failed order leaves the sheet open and shows nothing.
				@Override
				public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

				}

				@Override
				public void onLogout() {
					mListener.onLogout();
					dismiss();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void refreshView() {
		ProInfoItemBean bean = getCurrentGoods();
		// getCurrentGoods only returns an item whose unit price equals TICKET_QUOTA, so unitPrice
		// is 90 and mAmout is 90 / 90 = 1; the labels read 90元/手 and 1手. If the checked group has
		// no such item, bean is null and this line throws.
		int unitPrice = (int) bean.getUnit_price();
		mAmout = TICKET_QUOTA / unitPrice;
		tv_unit_price.setText(unitPrice + "元/手");
		tv_count.setText(mAmout + "手");
		tv_ticket_selected.setText(mAmout + "");
		tv_ticket_total.setText(mAmout + "");
		tv_one_point_money.setText("每波动一个点，能收益" + ArithUtil.mul(bean.getK_amount(), mAmout) + "元");
	}

	// Goods of the checked group whose unit price equals the ticket quota
	private ProInfoItemBean getCurrentGoods() {
		ProInfoItemBean bean = null;
		// Scans the goods in list order and returns the first match.
		for (Iterator<ProInfoItemBean> iterator = mAdapter.getCheckedItem().getGoods_list().iterator(); iterator.hasNext();) {
			bean = iterator.next();
			if (bean.getUnit_price() == TICKET_QUOTA) {
				return bean;
			}
		}
		return null;
	}

	private void showSuccessDialog() {
		// Built once and reused, so its layout and listeners are set only on the first success.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.dialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_novice_create_order_success, null);
			View view_close = view.findViewById(R.id.view_close);
			View bt_to_cancle = view.findViewById(R.id.bt_to_cancle);
			View bt_to_order = view.findViewById(R.id.bt_to_order);

			view_close.setOnClickListener(this);
			bt_to_cancle.setOnClickListener(this);
			bt_to_order.setOnClickListener(this);
			mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Touching outside the dialog does not close it.
			mDialog.setCanceledOnTouchOutside(false);
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.CENTER);
		}
		// Skips show when the dialog is already visible.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void onPriceChanged() {
		try {
			((MyApplication) mContext.getApplicationContext()).setPriceMap();
			Map<String, LatestProPriceBean> priceMap = ((MyApplication) mContext.getApplicationContext()).getPriceMap();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				ProGroupBean proBean = mAdapter.getItem(i);
				LatestProPriceBean latestPriceBean = priceMap.get(proBean.getPro_code());
				if (latestPriceBean != null) {
					proBean.setLatest_price(latestPriceBean.getLatest_price());
				}
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
