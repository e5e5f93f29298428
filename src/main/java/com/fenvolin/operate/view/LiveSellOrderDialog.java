/*
 * Implements an in-layout bottom sheet that lists the orders of one selected app and lets the user
 * sell a single order from that list. initData binds the views and adapter on its first call, then
 * either logs out or fetches the app list. setAppList labels up to three radio buttons and loads
 * the orders for mAppId. A successful order load slides the sheet in if it is hidden. Radio
 * changes switch mAppId and reload the list, the adapter's sellOrder callback posts one
 * liquidation at a time, and a tap on view_top slides the sheet out and hides it once the
 * animation ends.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.LiveSellOrderAdapter;
import com.fenvolin.operate.base.MyApplication;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.OrderInfoBean;
import com.fenvolin.operate.model.ResAppListBean;
import com.fenvolin.operate.model.ResNoManualOrderBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveSellOrderDialog extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LiveSellOrderAdapter.LiveSellOrderListener {

    private Context mContext;
    /**
     * inflate is called with attachToRoot true, so it returns the root passed in; rootView is
     * therefore this layout itself.
     */
    private View rootView;

    /**
     * These view fields stay null until the first initData call, so show, dismiss, setAppList and
     * refreshDate must not run before it.
     */
    private View view_top, ll_content, rl_no_order;
    private RadioGroup rg_app_list;
    private RadioButton rb_left, rb_mid, rb_right;
    private ListView lv_order_list;

    /**
     * List positions map to the buttons: index 0 to rb_left, index 1 to rb_mid, and the last index
     * to rb_right.
     */
    private List<AppInfoBean> mAppList = new ArrayList<AppInfoBean>();
    private LiveSellOrderAdapter mAdapter;

    /**
     * mAppId is sent as app_id in both the order-list and the liquidation requests; it keeps its
     * value across repeated initData calls.
     */
    private String mAppId, mAppName;

    /**
     * Blocks a second liquidation request while one is pending; each of the three callbacks sets
     * it back to true.
     */
    private boolean isSellClickAble = true;

    public LiveSellOrderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_sell_order, this, true);
        // The sheet starts hidden; the first successful order load makes it visible.
        setVisibility(View.GONE);

    }

    public void initData() {
        // A null adapter marks the first call, so view lookup and listener wiring happen once even
        // if initData is called again.
        if (mAdapter == null) {
            view_top = rootView.findViewById(R.id.view_top);
            ll_content = rootView.findViewById(R.id.ll_content);
            rl_no_order = rootView.findViewById(R.id.rl_no_order);
            rg_app_list = (RadioGroup) rootView.findViewById(R.id.rg_app_list);
            rb_left = (RadioButton) rootView.findViewById(R.id.rb_left);
            rb_mid = (RadioButton) rootView.findViewById(R.id.rb_mid);
            rb_right = (RadioButton) rootView.findViewById(R.id.rb_right);
            lv_order_list = (ListView) rootView.findViewById(R.id.lv_order_list);

            mAdapter = new LiveSellOrderAdapter(mContext, this);
            lv_order_list.setAdapter(mAdapter);

            rg_app_list.setOnCheckedChangeListener(this);
            view_top.setOnClickListener(this);
        }

        // A user who is not logged in is sent to the application's logout flow and nothing is
        // fetched.
        if (!UserUtil.getIsLogin(mContext)) {
            ((MyApplication) mContext.getApplicationContext()).logout(mContext);
        } else {
            getAppList();
        }
    }

    private void getAppList() {
        // The request body is empty. On failure nothing changes, so the sheet stays hidden if it
        // was never shown.
        JSONObject jsonObject = new JSONObject();
        TradeAction tradeAction = new TradeAction(mContext);
        tradeAction.getAppList(jsonObject, true, new BaseNetCallBack<ResAppListBean>() {

            @Override
            public void onSuccess(ResAppListBean bean) {
                mAppList.clear();
                mAppList.addAll(bean.getResponse().getData().getList());
                setAppList();
            }

            @Override
            public void onFailure(String method, NetBase.ErrorType type, int error_code) {

            }

        });
    }

    /**
     * Hides all three buttons, then shows as many as there are apps. A single app gets the
     * full-width selector on rb_left, while two or three apps use the left-edge selector. For
     * example, with 2 apps rb_left shows app 0 and rb_right shows app 1, and rb_mid stays hidden.
     * With more than three apps no button is shown, but the orders are still loaded. An empty list
     * loads nothing.
     */
    public void setAppList() {
        rb_left.setVisibility(View.GONE);
        rb_mid.setVisibility(View.GONE);
        rb_right.setVisibility(View.GONE);
        if (mAppList.size() > 0) {
            // Only the first call picks app 0. Later calls keep the user's earlier choice.
            if (mAppId == null) {
                mAppId = mAppList.get(0).getApp_id();
                mAppName = mAppList.get(0).getName();
            }
            switch (mAppList.size()) {
                case 1:
                    rb_left.setVisibility(View.VISIBLE);
                    rb_left.setBackgroundResource(R.drawable.radio_blue_selector);
                    rb_left.setText(mAppList.get(0).getName());
                    break;
                case 2:
                    rb_left.setVisibility(View.VISIBLE);
                    rb_right.setVisibility(View.VISIBLE);
                    rb_left.setBackgroundResource(R.drawable.radio_left_blue_selector);
                    rb_left.setText(mAppList.get(0).getName());
                    rb_right.setText(mAppList.get(1).getName());
                    break;
                case 3:
                    rb_left.setVisibility(View.VISIBLE);
                    rb_mid.setVisibility(View.VISIBLE);
                    rb_right.setVisibility(View.VISIBLE);
                    rb_left.setBackgroundResource(R.drawable.radio_left_blue_selector);
                    rb_left.setText(mAppList.get(0).getName());
                    rb_mid.setText(mAppList.get(1).getName());
                    rb_right.setText(mAppList.get(2).getName());
                    break;

                default:
                    break;
            }
            getNoManualOrderList();
        }
    }

    /**
     * Asks the adapter to refresh its prices. The adapter must already exist, so initData has to
     * have run.
     */
    public void refreshDate() {
        mAdapter.refreshPrice(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_left:
                mAppId = mAppList.get(0).getApp_id();
                mAppName = mAppList.get(0).getName();
                break;
            case R.id.rb_right:
                mAppId = mAppList.get(mAppList.size() - 1).getApp_id();
                mAppName = mAppList.get(mAppList.size() - 1).getName();
                break;
            case R.id.rb_mid:
                mAppId = mAppList.get(1).getApp_id();
                mAppName = mAppList.get(1).getName();
                break;

            default:
                break;
        }

        getNoManualOrderList();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void sellOrder(final OrderInfoBean order) {
        if (isSellClickAble) {
            isSellClickAble = false;

            try {
                JSONObject jsonObject = new JSONObject();
                // The server identifies the order by its id together with the currently selected
                // app.
                jsonObject.put("order_id", order.getOrder_id());
                jsonObject.put("app_id", mAppId);
                TradeAction tradeAction = new TradeAction(mContext);
                tradeAction.manualLiqui(jsonObject, new BaseNetCallBack<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean bean) {
                        // On success, only the local row is removed, with no refetch. On failure, a
                        // sheet still shown reloads the whole list so the UI matches the server
                        // again; a closed one is not reopened by that reload.
                        mAdapter.removeOrder(order);

                        ToastUtil.showToast(mContext, "退订成功");
                        isSellClickAble = true;
                    }

                    @Override
                    public void onFailure(String method, NetBase.ErrorType type, int error_code) {
                        if (getVisibility() == View.VISIBLE) {
                            getNoManualOrderList();
                        }
                        isSellClickAble = true;
                    }

                    @Override
                    public void onLogout() {
                        isSellClickAble = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the orders for mAppId and replaces the adapter's data. It shows the empty
     * placeholder when the result has no rows. On failure the list and visibility are left
     * unchanged.
     */
    public void getNoManualOrderList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id", mAppId);
            TradeAction tradeAction = new TradeAction(mContext);
            tradeAction.getNoManualOrderList(jsonObject, true, new BaseNetCallBack<ResNoManualOrderBean>() {

                @Override
                public void onSuccess(ResNoManualOrderBean bean) {
                    mAdapter.setDataSource(bean.getResponse().getData().getList());

                    if (!mAdapter.isEmpty()) {
                        rl_no_order.setVisibility(View.GONE);
                    } else {
                        rl_no_order.setVisibility(View.VISIBLE);
                    }
                    // The sheet is shown only from GONE, so a reload while it is visible does not
                    // restart the slide-in.
                    if (getVisibility() == View.GONE) {
                        show();
                    }
                }

                @Override
                public void onFailure(String method, NetBase.ErrorType type, int error_code) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the overlay hidden by dismiss, makes the sheet visible, and slides the content up
     * from one of its own heights below to its place over 300 ms. For example, content 400 px tall
     * starts 400 px lower. The listener does nothing.
     */
    public void show() {
        view_top.setAlpha(1);
        this.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                                                                    Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnimation.setDuration(300);
        animationSet.addAnimation(slideAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_content.startAnimation(animationSet);
    }

    /**
     * Stops any running slide and hides the overlay at once. It then slides the content down by
     * its own height over 300 ms. The view stays laid out and touchable until the animation ends.
     */
    public void dismiss() {
        ll_content.clearAnimation();
        view_top.setAlpha(0);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                                   Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                                   Animation.RELATIVE_TO_SELF, 1.0f);
        slideAnimation.setDuration(300);
        animationSet.addAnimation(slideAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE here rather than before the animation lets the slide-out stay
                // visible.
                LiveSellOrderDialog.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_content.startAnimation(animationSet);
    }

}
