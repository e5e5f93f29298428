/*
 * Lists project types from CircleProTypeModel, one row each showing the project name and its
 * mention count followed by a fixed suffix.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.model.CircleProTypeModel;

import java.util.List;

public class CircleTypeAdapter extends BaseQuickAdapter<CircleProTypeModel.ResponseBean.DataBean.ListBean, BaseViewHolder> {

    public CircleTypeAdapter(@Nullable List<CircleProTypeModel.ResponseBean.DataBean.ListBean> data) {
        super(R.layout.item_circle_pro_type, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleProTypeModel.ResponseBean.DataBean.ListBean item) {
        holder.setText(R.id.tv_name, item.getPro_name());
        // pro_sum is joined as text in front of the suffix, so a value of 12 shows as 12 followed
        // by the suffix.
        holder.setText(R.id.tv_sum, item.getPro_sum() + "次提到");
    }
}
