/*
 * Lists circle users from CircleUserModel in item_circle_user rows, binding only each user's
 * nickname; no other field of the item is shown.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.model.CircleUserModel;

import java.util.List;

public class CircleUserAdapter extends BaseQuickAdapter<CircleUserModel.ResponseBean.DataBean.ListBean, BaseViewHolder> {

    public CircleUserAdapter(@Nullable List<CircleUserModel.ResponseBean.DataBean.ListBean> data) {
        super(R.layout.item_circle_user, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleUserModel.ResponseBean.DataBean.ListBean item) {
        holder.setText(R.id.tv_name, item.getNickname());
    }
}
