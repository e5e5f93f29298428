/*
 * Provides the slide-up order panel for one product group, used to open a position at once or to
 * create or edit a pending order, depending on the group's isHang value (1 create pending, 2 edit
 * pending, anything else immediate). The caller must set the group, the trade type and, for
 * editing, the pending id, price and float point, and only then call init. init checks the buy-up
 * or buy-down radio, and that event runs setBuyType, which picks the active amount slider that
 * every later amount read uses. Slider, lot-size and voucher events all funnel into onValueChange
 * and refreshData, which redraw price, fee, per-point and overnight texts from the selected
 * ProInfoItemBean. Submitting sends a JSON request through TradeAction; on success it updates the
 * locally stored balance or shows a result dialog, and an error code of -2 opens a top-up prompt.
 */
package com.fenvolin.operate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.BeforeRechargeActivity;
import com.fenvolin.operate.activity.MainActivity;
import com.fenvolin.operate.activity.RechargeActivity;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.listener.CustomBtnListener;
import com.fenvolin.operate.listener.HangEditCloseListener;
import com.fenvolin.operate.model.MySeekBarListener;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ProInfoItemBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.model.ResCreateProBean;
import com.fenvolin.operate.model.TicketBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建仓界面
 */
public class CreateOrderDialog extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, MySeekBarListener {
    /**
     * Content block whose height showNoAnim forces to MATCH_PARENT; it must sit in a
     * RelativeLayout, because its layout params are cast to that type.
     */
    private View ll_body;
    private View view_top_cancel;
    private View rl_ticket;
    private Context mContext;
    private TextView tv_pro_name;
    private RadioButton rb_left;
    private RadioButton rb_right;
    private RadioButton rb_third;
    private ProInfoItemBean mCurrentPro;
    /**
     * Points at whichever of sbr_amount_red or sbr_amount_green is visible. Only setBuyType
     * assigns it, so it stays null until the buy-type radio group has reported a check.
     */
    private MySeekBar msb_amount;
    private RedSeeekBar sbr_amount_red;
    private GreenSeeekBar sbr_amount_green;
    private TextView tv_order_price;
    private TextView tv_yuan;
    private TextView tv_one_point_money;
    private TextView tv_service_amount;
    private TextView tv_ticket;
    private TextView tv_deferred_money;
    private CheckBox cb_ticket;
    private CheckBox cb_deferred;
    /**
     * Lot-size options of the current group, one for each of the left, right and third radio
     * buttons, in that order.
     */
    private List<ProInfoItemBean> mList;
    private Button btn_submit;
    private TextView tv_now_price;
    private RadioGroup rg_buy_type;
    private RedSeeekBar sbr_up;
    private GreenSeeekBar sbr_down;
    private RadioButton rb_buy_up;
    private RadioButton rb_buy_down;
    /**
     * 1 means buy up when init runs; any other value means buy down.
     */
    private int mTradeType;
    private TextView tv_available_amount;
    /**
     * Success dialog, built the first time showSuccessDialog runs and reused afterwards. Its
     * buttons route back into onClick.
     */
    Dialog mDialog;
    private TextView tv_recharge;
    /**
     * Maps a goods id to its voucher count. It is rebuilt by setTicketInfo and read when the lot
     * size changes.
     */
    private Map<String, Integer> ticketMap = new HashMap<String, Integer>();
    private View rl_root_view;
    private HangEditCloseListener hangEditCloseListener;
    private LinearLayout ll_hang;
    /**
     * Id of the pending order being edited; editHang sends it as "id".
     */
    private String hang_id;
    /**
     * Float-point text that setBuyType copies into et_price_range when isHang is 2, so it must be
     * set before init.
     */
    private String float_point;
    private String tempPrice;
    /**
     * Voucher count for the current goods when setTicketInfo last ran; 0 when the map has no
     * entry.
     */
    private int ticketCount;

    /**
     * Only read in edit mode (isHang 2), inside setBuyType.
     */
    public void setFloat_point(String float_point) {
        this.float_point = float_point;
    }

    /**
     * Pending price shown in et_price_num in edit mode; it has the same timing rule as
     * setFloat_point.
     */
    public void setTempPrice(String tempPrice) {
        this.tempPrice = tempPrice;
    }

    private EditText et_price_num;
    private EditText et_price_range;

    /**
     * Lets a caller replace the built-in success dialog: when a listener is given, a successful
     * immediate order shows a toast and calls it instead.
     */
    public interface CreateOrderDialogListener {
        public void onCreateOrderSuccess();
    }

    private ProGroupBean mGroup;
    private CreateOrderDialogListener mListener;

    /**
     * Inflating with attachToRoot true makes this LinearLayout the parent of the layout, so the
     * view ids below resolve inside it.
     */
    public CreateOrderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_order, this, true);
        findViews(view);
    }

    /**
     * Shows the panel at once, without the slide, with the body filling the parent and a white
     * background.
     */
    public void showNoAnim() {
        setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_body.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        ll_body.setLayoutParams(params);
        rl_root_view.setBackgroundColor(Color.WHITE);
    }

    public void show() {
        setVisibility(VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // Moves from one full own-height below (1f relative to self) to its resting place, which
        // makes the panel rise from the bottom over 300 ms.
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300);
        animationSet.addAnimation(slideAnimation);
        rl_root_view.startAnimation(animationSet);
    }

    public void dismiss() {
        // Clears any running show animation so the slide-down starts from the current frame.
        rl_root_view.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        slideAnimation.setDuration(300);
        animationSet.addAnimation(slideAnimation);
        // The view is only hidden once the slide-down ends; before that it stays VISIBLE, and taps
        // can still reach it.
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
        rl_root_view.startAnimation(animationSet);
    }

    /**
     * Binds the views and wires listeners. It leaves msb_amount unset, because that depends on the
     * buy direction chosen later.
     */
    private void findViews(View v) {
        ll_hang = (LinearLayout) v.findViewById(R.id.ll_hang);
        et_price_num = (EditText) v.findViewById(R.id.et_price_num);
        et_price_range = (EditText) v.findViewById(R.id.et_price_range);
        ll_body = v.findViewById(R.id.ll_body);
        view_top_cancel = v.findViewById(R.id.view_top_cancel);
        tv_pro_name = (TextView) v.findViewById(R.id.tv_pro_name);
        tv_available_amount = (TextView) v.findViewById(R.id.tv_available_amount);
        cb_deferred = (CheckBox) v.findViewById(R.id.cb_deferred);
        tv_now_price = (TextView) v.findViewById(R.id.tv_now_price);
        tv_one_point_money = (TextView) v.findViewById(R.id.tv_one_point_money);
        tv_order_price = (TextView) v.findViewById(R.id.tv_order_price);
        tv_service_amount = (TextView) v.findViewById(R.id.tv_service_amount);
        tv_recharge = (TextView) v.findViewById(R.id.tv_recharge);
        tv_ticket = (TextView) v.findViewById(R.id.tv_ticket);
        tv_yuan = (TextView) v.findViewById(R.id.tv_yuan);// 元
        tv_deferred_money = (TextView) v.findViewById(R.id.tv_deferred_money);
        rb_left = (RadioButton) v.findViewById(R.id.rb_left);
        rb_right = (RadioButton) v.findViewById(R.id.rb_right);
        rb_third = (RadioButton) v.findViewById(R.id.rb_third);
        cb_ticket = (CheckBox) v.findViewById(R.id.cb_ticket);
        btn_submit = (Button) v.findViewById(R.id.btn_submit);
        rl_ticket = v.findViewById(R.id.rl_ticket);
        rl_root_view = v.findViewById(R.id.rl_root_view);// 背景view

        rg_buy_type = (RadioGroup) v.findViewById(R.id.rg_buy_type);// 买涨 买跌
        rb_buy_up = (RadioButton) v.findViewById(R.id.rb_buy_up);// 买涨
        rb_buy_down = (RadioButton) v.findViewById(R.id.rb_buy_down);// 买跌
        sbr_amount_red = (RedSeeekBar) v.findViewById(R.id.sbr_amount_red);// 买涨 滑块
        sbr_up = (RedSeeekBar) v.findViewById(R.id.sbr_up);// 止盈 滑块
        sbr_amount_green = (GreenSeeekBar) v.findViewById(R.id.sbr_amount_green);// 买跌 滑块
        sbr_down = (GreenSeeekBar) v.findViewById(R.id.sbr_down);// 止损 滑块

        // Only the two amount sliders report to this class's onValueChange; refreshData gives the
        // profit and loss sliders their own listeners.
        sbr_amount_green.setMySeekBarListener(this);
        sbr_amount_red.setMySeekBarListener(this);

        btn_submit.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        rb_left.setOnClickListener(this);
        rb_right.setOnClickListener(this);
        rb_third.setOnClickListener(this);
        view_top_cancel.setOnClickListener(this);
        cb_ticket.setOnCheckedChangeListener(this);
        rg_buy_type.setOnCheckedChangeListener(this);

        // Each label needs at least seven characters, because getSpn styles fixed index ranges 0–3
        // and 3–7.
        rb_buy_up.setText(getSpn("追涨购(买多)"));
        rb_buy_down.setText(getSpn("保价购(买跌)"));
    }

    private Spannable getSpn(String s) {
        Spannable span = new SpannableString(s);
        // Characters 0–2 get 15 dp and characters 3–6 get 10 dp, so in a seven-character label
        // like "追涨购(买多)" the three-character name is large and the bracketed part small. A shorter
        // string makes setSpan throw IndexOutOfBoundsException.
        span.setSpan(new AbsoluteSizeSpan(15, true), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(10, true), 3, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }


    /**
     * Returns the pending-order id that setId stored.
     */
    public String getmId() {
        return hang_id;
    }

    /**
     * Takes a String, so it overloads View.setId(int) and does not replace it; the view id stays
     * unchanged.
     */
    public void setId(String hangId) {
        this.hang_id = hangId;
    }

    public void setmGroup(ProGroupBean mGroup) {
        this.mGroup = mGroup;
    }

    public void setmTradeType(int mTradeType) {
        this.mTradeType = mTradeType;
    }

    public void init(ResAccountBean account) {
        init(account, null);
    }

    /**
     * Needs mGroup set first; mTradeType should also be set, or it defaults to buy down. The
     * listener may be null (see the one-argument overload).
     */
    public void init(ResAccountBean account, CreateOrderDialogListener listener) {
        // The pending-price inputs are shown only for pending create (1) or edit (2).
        if (mGroup.getIsHang() == 1 || mGroup.getIsHang() == 2) {
            ll_hang.setVisibility(View.VISIBLE);
        } else {
            ll_hang.setVisibility(View.GONE);
        }
        mListener = listener;
        mList = mGroup.getGoods_list();
        tv_pro_name.setText(mGroup.getGoods_list().get(0).getPro_name());

        // Needs at least two goods, since the left and right buttons always read entries 0 and 1;
        // the third button is shown only when there are exactly three.
        rb_left.setText((int) mList.get(0).getUnit_price() + "元/手");
        rb_right.setText((int) mList.get(1).getUnit_price() + "元/手");
        if (mList.size() == 3) {
            rb_third.setVisibility(View.VISIBLE);
            rb_third.setText((int) mList.get(2).getUnit_price() + "元/手");
        }

        // checkedIndex must be below mList.size(), because it indexes mList directly.
        int index = mGroup.getCheckedIndex();
        switch (index) {
            case 0:
                rb_left.setChecked(true);
                break;
            case 1:
                rb_right.setChecked(true);
                break;
            case 2:
                rb_third.setChecked(true);
                break;
        }

        // Must be assigned before the buy-type check below, because setBuyType reads
        // mCurrentPro.getMax_buy().
        mCurrentPro = mList.get(index);

        // 设置现价
        if (ArithUtil.sub(mGroup.getLatest_price(), mGroup.getPrice_end_lastday()) >= 0) {
            // Red when the latest price is at or above the previous day's close, green otherwise.
            // For example, 101.5 against 100.0 gives a difference of 1.5 and shows red.
            tv_now_price.setTextColor(Color.parseColor("#FFF34334"));
        } else {
            tv_now_price.setTextColor(Color.parseColor("#FF0FBC62"));
        }
        tv_now_price.setText(mGroup.getLatest_price() + "");

        // 设置可用余额
        tv_available_amount.setText(UserUtil.getAvailableBalance(mContext, mGroup.getApp_id()));

        // 设置买涨買跌
        if (mTradeType == 1) {
            // Checking a radio triggers onCheckedChanged(RadioGroup, int) and so setBuyType, which
            // assigns msb_amount; the setValue call just below depends on that.
            rb_buy_up.setChecked(true);
        } else {
            rb_buy_down.setChecked(true);
        }

        // Starts every opening of the panel at one lot.
        msb_amount.setValue(1);

        // Runs before refreshData so ticketMap is filled when the voucher count for the selected
        // lot size is read.
        setTicketInfo(account);

        refreshData(index);
    }

    /**
     * Switches to lot-size option currentIndex and re-applies its limits. It then redraws the cost
     * texts for the current amount and sets the profit and loss sliders.
     */
    private void refreshData(int currentIndex) {
        mCurrentPro = mList.get(currentIndex);
        msb_amount.setMaxValue(mCurrentPro.getMax_buy());
        sbr_up.setMaxValue(mCurrentPro.getMax_target_profit());
        sbr_down.setMaxValue(mCurrentPro.getMax_stop_loss());
        onValueChange(msb_amount.getValue());
        Integer ticketNum = ticketMap.get(mCurrentPro.getGoods_id());
        // A missing entry (null) is shown as 0, the same as an explicit 0.
        ticketNum = ticketNum == null || ticketNum== 0 ? 0 : ticketNum;
        tv_ticket.setText(ticketNum + "");
        // For app id "5", both sliders start at the stop-loss maximum and have a floor of 10. The
        // listeners below push any value of 10 or less back to 10 and show a toast.
        if ("5".equals(mGroup.getApp_id())) {
            sbr_up.setValue(mCurrentPro.getMax_stop_loss());
            sbr_down.setValue(mCurrentPro.getMax_stop_loss());
            sbr_down.setMinValue(10);
            sbr_up.setMinValue(10);
            sbr_up.setRange(1);
            sbr_down.setRange(1);
            // Each call installs a new listener, replacing the one from the last lot-size switch.
            sbr_up.setMySeekBarListener(new MySeekBarListener() {
                @Override
                public void onValueChange(int value) {
                    if (value <= 10) {
                        sbr_up.setValue(10);
                        ToastUtil.showToast(mContext, "最小值为10");
                    }
                }
            });
            sbr_down.setMySeekBarListener(new MySeekBarListener() {
                @Override
                public void onValueChange(int value) {
                    if (value <= 10) {
                        sbr_down.setValue(10);
                        ToastUtil.showToast(mContext, "最小值为10");
                    }
                }
            });
        } else {
            // Other apps drop the floor listeners: take-profit starts at its own maximum,
            // stop-loss at its maximum, and both minimums go back to 0.
            sbr_up.setMySeekBarListener(null);
            sbr_down.setMySeekBarListener(null);
            sbr_up.setValue(mCurrentPro.getMax_target_profit());
            sbr_down.setValue(mCurrentPro.getMax_stop_loss());
            sbr_up.setRange(1);
            sbr_down.setRange(1);
            sbr_down.setMinValue(0);
            sbr_up.setMinValue(0);
        }
    }

    /**
     * Called by the active amount slider with the lot count, and directly by init, refreshData and
     * the voucher checkbox, to redraw every amount-dependent text.
     */
    @Override
    public void onValueChange(int value) {
        // For app id "1", a voucher can only cover exactly one lot, so any other amount unchecks
        // the voucher box (which also runs onCheckedChanged for it).
        if (value != 1 && mGroup.getApp_id().equals("1")) {// app_id为1时只有1手可用代金券
            cb_ticket.setChecked(false);
        }
        String strServiceAmount = "";

        // Without a voucher the total is shown in yuan; with one, the total shows the lot count as
        // a number of vouchers and the fee text stays empty.
        if (!cb_ticket.isChecked()) {
            // At unit price 8, the fee is labelled as included and the total is just price × lots.
            // For example, 2 lots with a fee of 0.8 show 16 and "含手续费:1.6".
            if (mCurrentPro.getUnit_price()==8) {
                strServiceAmount = "（含手续费:" + ArithUtil.mul(value, mCurrentPro.getTrade_free()) + "元）";
                tv_yuan.setText("元");
                tv_order_price.setText( String.valueOf(mCurrentPro.getUnit_price() * value));
            } else {
                // For other unit prices the fee is added on top. For example, 3 lots at 10 with a
                // fee of 1.5 give 30 + 4.5 = 34.5.
                strServiceAmount = "（手续费:" + ArithUtil.mul(value, mCurrentPro.getTrade_free()) + "元）";
                tv_yuan.setText("元");
                tv_order_price.setText( "" + ArithUtil.add( mCurrentPro.getUnit_price() * value,ArithUtil.mul(value, mCurrentPro.getTrade_free())));
            }
        } else {
            // For example, 3 lots with a voucher show "3" followed by "张代金券".
            tv_yuan.setText("张代金券");
            tv_order_price.setText( "" + value);
        }

        // Gain per point of movement is lots × k_amount. For example, 2 lots × 5 gives 10 yuan.
        tv_one_point_money.setText("每波动1个点，能收益" + ArithUtil.mul(value, mCurrentPro.getK_amount()) + "元");

        tv_service_amount.setText("" + strServiceAmount);

        // Overnight fee is lots × the product's deferred rate.
        tv_deferred_money.setText("（过夜费 " + ArithUtil.mul(value, mCurrentPro.getDeferred()) + " 元）");

    }

    /**
     * Handles the panel's own buttons and, through shared ids, the buttons of the success dialog
     * built in showSuccessDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 立即成交
                // The same submit button creates a pending order, edits one, or places an
                // immediate order, depending on isHang.
                if (mGroup.getIsHang() == 1) {
                    createHang();
                } else if (mGroup.getIsHang() == 2) {// 修改
                    editHang();
                } else {
                    createOrder();
                }
                break;
            case R.id.rb_left:
                refreshData(0);
                break;
            case R.id.rb_right:
                refreshData(1);
                break;
            case R.id.rb_third:
                refreshData(2);
                break;
            case R.id.tv_recharge:
                // The bundle passes the group's app id and name to whichever recharge screen
                // opens. mContext must be a BaseActivity for the cast below.
                Bundle bundle = new Bundle();
                bundle.putString("id", mGroup.getApp_id());
                bundle.putString("name", mGroup.getApp_name());
                // Only app id "1" goes straight to RechargeActivity; every other app goes through
                // BeforeRechargeActivity.
                if (mGroup.getApp_id().equals("1")) {
                    ((BaseActivity) mContext).gotoActivity(mContext, RechargeActivity.class, bundle);
                } else {
                    ((BaseActivity) mContext).gotoActivity(mContext, BeforeRechargeActivity.class, bundle);
                }
                break;
            case R.id.view_top_cancel:
                dismiss();
                break;
            // view_close, bt_to_cancle and bt_to_order exist only in the success dialog, so these
            // cases can only fire after showSuccessDialog has run.
            case R.id.view_close:
                mDialog.cancel();
                break;
            case R.id.bt_to_cancle:
                mDialog.cancel();
                break;
            case R.id.bt_to_order:
                mDialog.cancel();
                // Sends the "to_my_order_action" broadcast, then asks the application to clear the
                // temporary back stack down to MainActivity.
                mContext.sendBroadcast(new Intent("to_my_order_action"));
                ((MyApplication) mContext.getApplicationContext()).clearTempActivityInBackStack(MainActivity.class);
                break;
        }
    }

    /**
     * Fetches the account for the group's app id and refreshes the stored balance, the voucher map
     * and the balance label. mCurrentPro must already be set, because setTicketInfo reads it.
     */
    public void getAccountInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", mGroup.getApp_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new UserAction(mContext).getAccountInfo(json, true, new BaseNetCallBack<ResAccountBean>() {

            @Override
            public void onSuccess(ResAccountBean paramT) {
                // The balance is stored through UserUtil first, and the label then reads it back
                // from there, so the label matches what other screens see.
                UserUtil.setAvailableBalance(mContext, mGroup.getApp_id(), paramT.getResponse().getData()
                        .getAvailable_balance());
                setTicketInfo(paramT);
                tv_available_amount.setText(UserUtil.getAvailableBalance(mContext, mGroup.getApp_id()));
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }

            // A logged-out response closes the panel.
            @Override
            public void onLogout() {
                dismiss();
            }
        });
    }

    /**
     * Rebuilds ticketMap from the account response and shows the voucher count for the current
     * goods. A ticket list that is empty leaves the map empty, and the count shows 0.
     */
    private void setTicketInfo(ResAccountBean paramT) {
        List<TicketBean> ticketList = paramT.getResponse().getData().getTicket();
        ticketMap.clear();
        // One voucher entry can cover several goods ids; each id gets that entry's count.
        for (TicketBean ticketBean : ticketList) {
            for (String s : ticketBean.getGoods_id()) {
                // If two entries name the same goods id, the later entry's count overwrites the
                // earlier one.
                ticketMap.put(s, ticketBean.getCount());
            }
        }
        Integer integer = ticketMap.get(mCurrentPro.getGoods_id());
        ticketCount = integer==null?0:integer;
        tv_ticket.setText(ticketCount+"");
    }


    /**
     * Sends the edited pending order. Nothing is sent while the price field is empty after
     * trimming; a toast asks the user to fill it in.
     */
    private void editHang() {
        String strPirce = et_price_num.getText().toString().trim();
        if (strPirce == null || "".equals(strPirce)) {
            ToastUtil.showToast(mContext, "请完善数据");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // hang_id identifies which pending order the server updates; it comes from setId.
            json.put("id",hang_id);
            json.put("price", strPirce);
            json.put("float_point", et_price_range.getText().toString().trim());
            json.put("goods_id", mCurrentPro.getGoods_id());
            // 1 means buy up and 2 means buy down, taken from whichever direction radio is
            // checked.
            json.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
            json.put("amount", msb_amount.getValue());
            json.put("use_ticket", cb_ticket.isChecked() ? 1 : 0);
            // Pending requests send the upper limit as "stop_profit", while createOrder sends the
            // same slider as "target_profit".
            json.put("stop_profit", sbr_up.getValue());// 上方收益
            json.put("stop_loss", sbr_down.getValue());// 下方收益
            json.put("app_id", mGroup.getApp_id());
            // Reads the voucher checkbox even though setBuyType hides the voucher row in pending
            // modes, so the box keeps whatever state it had.
            json.put("deferred", cb_ticket.isChecked() ? 2 : 1);// 是否使用代金券
            // The extra true argument is passed only on this edit call; the create calls do not
            // pass it.
            new TradeAction(mContext).getHangEdit(json, true, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onLogout() {
                    dismiss();
                }

                @Override
                public void onSuccess(final ResCreateProBean paramT) {
                    // On success the left button (close) tells hangEditCloseListener, when one is
                    // set, and the right button sends the "to_order_hang_action" broadcast to open
                    // the pending list.
                    PublicDialog.hangSuccessDialog((Activity) mContext, "关闭", "约购列表", "修改成功",
                            new CustomBtnListener() {
                                @Override
                                public void rightClick() {
                                    mContext.sendBroadcast(new Intent("to_order_hang_action"));
                                }

                                @Override
                                public void leftClick() {
                                    if(hangEditCloseListener!=null){
                                        hangEditCloseListener.hangEditCloseListener();
                                    }
                                }
                            });

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // Error code -2 is handled as insufficient balance and opens the top-up
                    // prompt; other failures show nothing here.
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only used by the close button of the edit-success dialog.
     */
    public void setHangEditCloseListener(HangEditCloseListener hangEditCloseListener) {
        this.hangEditCloseListener = hangEditCloseListener;
    }

    /**
     * Creates a pending order from the entered price and float point, using the same fields and
     * checks as editHang but without an id.
     */
    private void createHang() {
        String strPirce = et_price_num.getText().toString().trim();
        if (strPirce == null || "".equals(strPirce)) {
            ToastUtil.showToast(mContext, "请完善数据");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("price", strPirce);
            json.put("float_point", et_price_range.getText().toString().trim());
            json.put("goods_id", mCurrentPro.getGoods_id());
            json.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
            json.put("amount", msb_amount.getValue());
            json.put("use_ticket", cb_ticket.isChecked() ? 1 : 0);
            json.put("stop_profit", sbr_up.getValue());// 上方收益
            json.put("stop_loss", sbr_down.getValue());// 下方收益
            json.put("app_id", mGroup.getApp_id());
            json.put("deferred", cb_ticket.isChecked() ? 2 : 1);// 是否使用代金券
            new TradeAction(mContext).createHangPro(json, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onLogout() {
                    dismiss();
                }

                @Override
                public void onSuccess(final ResCreateProBean paramT) {
                    PublicDialog.hangSuccessDialog((Activity) mContext, "关闭", "约购列表", "约购成功",
                            new CustomBtnListener() {
                                @Override
                                public void rightClick() {
                                    mContext.sendBroadcast(new Intent("to_order_hang_action"));
                                }

                                // Closing the create-success dialog does nothing more here.
                                @Override
                                public void leftClick() {
                                }
                            });

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places an immediate order with the current goods, direction, lots, voucher flag and both
     * slider limits. No price is sent.
     */
    private void createOrder() {
        try {
            JSONObject json = new JSONObject();
            json.put("goods_id", mCurrentPro.getGoods_id());
            json.put("trade_type", rb_buy_up.isChecked() ? 1 : 2);
            json.put("amount", msb_amount.getValue());
            json.put("use_ticket", cb_ticket.isChecked() ? 1 : 0);
            json.put("target_profit", sbr_up.getValue());// 上方收益
            json.put("stop_loss", sbr_down.getValue());// 下方收益
            json.put("app_id", mGroup.getApp_id());
            json.put("deferred", cb_ticket.isChecked() ? 2 : 1);// 是否使用代金券
            // On success it lowers the locally stored balance, marks the new-user trade guide as
            // done when a voucher was used, and closes the panel.
            new TradeAction(mContext).createPro(json, new BaseNetCallBack<ResCreateProBean>() {
                @Override
                public void onLogout() {
                    dismiss();
                }

                @Override
                public void onSuccess(ResCreateProBean paramT) {

                    // If reading the response data throws, the fresh OrderInfoBean stays in place
                    // and its default values are used in the deduction below.
                    OrderInfoBean orderInfoBean = new OrderInfoBean();
                    try {
                        orderInfoBean = paramT.getResponse().getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A voucher covers the deposit, so only the fee is deducted then. For example,
                    // deposit 100 and fee 8 deduct 108 without a voucher and 8 with one.
                    double tradeDesposity = orderInfoBean.getUse_ticket() == 1 ? 0 : orderInfoBean.getTrade_deposit();
                    double deducted = ArithUtil.add(tradeDesposity, orderInfoBean.getTrade_fee());

                    // 减少可用余额
                    double tempAvailableFund = Double.parseDouble(UserUtil.getAvailableBalance(mContext,
                            mGroup.getApp_id()));
                    // For example, a stored balance of "500" minus 108 is saved back as the string
                    // "392.0", without waiting for a new account fetch.
                    double tempLeft = ArithUtil.sub(tempAvailableFund, deducted);
                    UserUtil.setAvailableBalance(mContext, mGroup.getApp_id(), "" + tempLeft);

                    // 新手引导是否完成
                    if (paramT.getResponse().getData().getUse_ticket() == 1) {
                        // Using a voucher on an order counts as finishing the new-user trade
                        // guide.
                        UserUtil.setIsGuideNewRegTrade(mContext, true);
                        UserUtil.setNeedGuideTrade(mContext, false);
                    }

                    // Closes the panel before reporting success, so the callback or dialog appears
                    // over the screen underneath.
                    dismiss();
                    // With a listener the caller handles what comes next; without one, the
                    // built-in success dialog is shown.
                    if (mListener != null) {
                        ToastUtil.showToast(mContext, "建仓成功");
                        mListener.onCreateOrderSuccess();
                    } else {
                        showSuccessDialog();
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    if (errorCode == -2) {
                        showRechargeDialog();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Insufficient-balance prompt. Unlike the recharge link in onClick, confirming always opens
     * BeforeRechargeActivity and passes no bundle.
     */
    private void showRechargeDialog() {
        final PrompDialog dialog = new PrompDialog(mContext, "您的余额不足，请充值！", null, "去充值");
        dialog.setListener(new PrompDialog.PrompDialogListener() {
            @Override
            public void onConfirm() {
                dialog.cancel();
                mContext.startActivity(new Intent(mContext, BeforeRechargeActivity.class));
            }

            @Override
            public void onCancel() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Only cb_ticket is registered for this callback. It also runs when onValueChange unchecks the
     * box for app id "1".
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
        if (isCheck) {
            // The value set here is replaced at once, because onValueChange sets the fee text to
            // empty while the box is checked.
            tv_service_amount.setText("0");
            // For app id "1" a voucher forces the amount back to one lot, in line with the rule in
            // onValueChange.
            if (mGroup.getApp_id().equals("1")) {
                msb_amount.setValue(1);
                onValueChange(1);
            } else {
                onValueChange(msb_amount.getValue());
            }

        } else {
            // Unchecking redraws only the fee and total, using the same unit-price-8 rule as
            // onValueChange. The per-point and overnight texts are left as they were.
            if (mCurrentPro.getUnit_price()==8) {
                double serviceAmount = ArithUtil.mul(msb_amount.getValue(), mCurrentPro.getTrade_free());
                tv_service_amount.setText("（含手续费:" + serviceAmount + "元）");
                tv_yuan.setText("元");
                tv_order_price.setText(  String.valueOf(mCurrentPro.getUnit_price() * msb_amount.getValue()));
            } else {
                double hand_fee = mCurrentPro.getTrade_free();
                double serviceAmount = ArithUtil.mul(msb_amount.getValue(), hand_fee);
                tv_service_amount.setText("（手续费:" + serviceAmount + "元）");
                tv_yuan.setText("元");
                tv_order_price.setText( "" + ArithUtil.add( mCurrentPro.getUnit_price() * msb_amount.getValue(),serviceAmount));
            }
        }
    }

    /**
     * Updates the group's latest price and recolours it with the same red or green rule as init.
     */
    public void setNewPrice(double newPrice) {
        mGroup.setLatest_price(newPrice);
        if (ArithUtil.sub(mGroup.getLatest_price(), mGroup.getPrice_end_lastday()) >= 0) {
            tv_now_price.setTextColor(Color.parseColor("#FFF34334"));
        } else {
            tv_now_price.setTextColor(Color.parseColor("#FF0FBC62"));
        }
        tv_now_price.setText("" + newPrice);
    }

    /**
     * Returns the group's product code.
     */
    public String getCode() {
        return mGroup.getPro_code();
    }

    /**
     * Only the two direction radios are handled; any other checked id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.rb_buy_up:
                setBuyType(true);
                break;
            case R.id.rb_buy_down:
                setBuyType(false);
                break;
        }
    }

    /**
     * Re-skins the lot-size buttons and submit button in red (buy up) or green (buy down), and
     * shows that colour's amount slider.
     */
    private void setBuyType(boolean isRed) {
        if (isRed) {
            rb_left.setBackgroundResource(R.drawable.radio_red_selector);
            rb_right.setBackgroundResource(R.drawable.radio_red_selector);
            rb_third.setBackgroundResource(R.drawable.radio_red_selector);
            ColorStateList colorStateList = mContext.getResources().getColorStateList(
                    R.color.radio_textcolor_red_selector);
            rb_left.setTextColor(colorStateList);
            rb_right.setTextColor(colorStateList);
            rb_third.setTextColor(colorStateList);
            btn_submit.setBackgroundResource(R.drawable.btn_red_rect_selector);
            btn_submit.setText("买 涨");
            sbr_amount_red.setVisibility(View.VISIBLE);
            sbr_amount_green.setVisibility(View.GONE);
            // The newly shown slider takes the hidden one's value, so switching direction keeps
            // the chosen lot count.
            sbr_amount_red.setValue(sbr_amount_green.getValue());
            // From here on every amount read and every limit goes to the visible slider.
            msb_amount = sbr_amount_red;
        } else {
            rb_left.setBackgroundResource(R.drawable.radio_green_selector);
            rb_right.setBackgroundResource(R.drawable.radio_green_selector);
            rb_third.setBackgroundResource(R.drawable.radio_green_selector);
            ColorStateList colorStateList = mContext.getResources().getColorStateList(
                    R.color.radio_textcolor_green_selector);
            rb_left.setTextColor(colorStateList);
            rb_right.setTextColor(colorStateList);
            rb_third.setTextColor(colorStateList);
            btn_submit.setBackgroundResource(R.drawable.btn_green_rect_selector);
            btn_submit.setText("买 跌");
            sbr_amount_red.setVisibility(View.GONE);
            sbr_amount_green.setVisibility(View.VISIBLE);
            sbr_amount_green.setValue(sbr_amount_red.getValue());
            msb_amount = sbr_amount_green;
        }

        // Pending modes replace the direction label on the submit button and hide the voucher row.
        // Edit mode also fills in the stored price and float point.
        if (mGroup.getIsHang() == 1 || mGroup.getIsHang() == 2) {
            btn_submit.setText("下 单");
            if (mGroup.getIsHang() == 2) {
                btn_submit.setText("修  改");
                et_price_num.setText(tempPrice);
                et_price_range.setText(float_point);
            }
            rl_ticket.setVisibility(View.GONE);
        }

        // The new active slider gets the maximum lot count of the current goods, which is why
        // mCurrentPro must be set before the first direction check.
        msb_amount.setMaxValue(mCurrentPro.getMax_buy());
    }

    /**
     * Shows the built-in success dialog with one instance per panel. Its buttons use this class as
     * their click listener, so their ids are handled in onClick.
     */
    private void showSuccessDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_order_success, null);
            View view_close = view.findViewById(R.id.view_close);
            View bt_to_cancle = view.findViewById(R.id.bt_to_cancle);
            View bt_to_order = view.findViewById(R.id.bt_to_order);

            view_close.setOnClickListener(this);
            bt_to_cancle.setOnClickListener(this);
            bt_to_order.setOnClickListener(this);

            mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Touches outside do not close the dialog; it closes only through its own buttons.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
        // Guards against showing the same dialog twice if two orders succeed close together.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
