/*
 * Binds each recommended product to item_home_type_recomm. Glide loads the image, then the name,
 * the origin (prefixed "产地：") and the unit price (suffixed "/手") are set. Taps on the buy button
 * are routed to the adapter's child-click listener.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.model.HomeRecommItemModel;

import java.util.List;

/**
 * 主页 product 布局
 */

public class HomeRecommAdapter extends BaseQuickAdapter<HomeRecommItemModel,BaseViewHolder> {

    public HomeRecommAdapter(@Nullable List<HomeRecommItemModel> data) {
        super(R.layout.item_home_type_recomm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRecommItemModel item) {

        Glide.with(mContext)
                .load(item.getImg())
                .into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_name, item.getPro_name())
                .setText(R.id.tv_local, "产地：" + item.getCity())
                .setText(R.id.tv_price, item.getUnit_price() + "/手");

        // Registering tv_buy_now here makes BaseQuickAdapter forward its taps to whatever listener
        // the screen attaches through setOnItemChildClickListener. Without this call, the button's
        // taps would not reach that listener.
        helper.addOnClickListener(R.id.tv_buy_now);

    }
}
