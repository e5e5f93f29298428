/*
 * Hosts a CreateOrderDialog embedded in this layout as a full screen. findViews copies the
 * launching extras into the dialog, initialises it with the account and shows it without
 * animation. When an "id" extra is present, the dialog also gets a listener that finishes this
 * activity. The header icons open an explanation web page or go back.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.listener.HangEditCloseListener;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;
import com.fenvolin.operate.view.CreateOrderDialog;

public class HangOrderActivity extends BaseActivity implements View.OnClickListener {
    private CreateOrderDialog mCreateOrderDialog;
    private ProGroupBean mGroupBean;
    private ResAccountBean account;
    private ImageView iv_custom_service;
    private ImageView im_back;
    private int tradetype;
    private String id;
    private String float_point;
    private String price;

    @Override
    protected int setContentView() {
        return R.layout.dialog_hang_order;
    }

    @Override
    protected void findViews() {
        mCreateOrderDialog = (CreateOrderDialog) this.findViewById(R.id.dialog_create_order);
        iv_custom_service = (ImageView) this.findViewById(R.id.iv_custom_service);
        im_back = (ImageView) this.findViewById(R.id.im_back);
        Bundle bundle1 = getIntent().getExtras();
        // Without extras the dialog is never configured or shown, so the screen stays blank apart
        // from its header icons.
        if (bundle1 != null) {
            mGroupBean = (ProGroupBean) bundle1.getSerializable("mGroupBean");
            account = (ResAccountBean) bundle1.getSerializable("account");
            tradetype = bundle1.getInt("tradetype");

            id = bundle1.getString("id");
            // float_point and price fall back to "" when absent. id falls back to null, which the
            // check below relies on.
            float_point = bundle1.getString("float_point", "");
            price = bundle1.getString("price", "");

            // All setters run before init(account) and showNoAnim(); keep that order when passing
            // new values to the dialog.
            mCreateOrderDialog.setFloat_point(float_point);
            mCreateOrderDialog.setTempPrice(price);
            mCreateOrderDialog.setmTradeType(tradetype);
            mCreateOrderDialog.setId(id);
            mCreateOrderDialog.setmGroup(mGroupBean);
            mCreateOrderDialog.init(account);
            mCreateOrderDialog.showNoAnim();

            if (id != null) {
                mCreateOrderDialog.setHangEditCloseListener(hangEditCloseListener);
            }
        }
    }

    /**
     * Initialised with the activity instance, so it already exists when findViews hands it to the
     * dialog.
     */
    HangEditCloseListener hangEditCloseListener = new HangEditCloseListener() {

        @Override
        public void hangEditCloseListener() {
            HangOrderActivity.this.finish();
        }
    };

    @Override
    protected void setListensers() {
        iv_custom_service.setOnClickListener(this);
        im_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_custom_service:
                Bundle bundle = new Bundle();
                // WebViewActivity receives its page through the "url" and "title" bundle keys.
                bundle.putString("url", NetConstantValue.getHangDesWebViewUrl());
                bundle.putString("title", "约购说明");
                gotoActivity(mContext, WebViewActivity.class, bundle);
                break;
            case R.id.im_back:
                backActivity();
                break;
            default:
                break;
        }
    }
}
