package com.fenvolin.operate.adapter;

import android.content.Context;

import com.fenvolin.operate.model.ProGroupBean;

import java.util.List;

/**
 * Grid of the groups the user can add on the "my market" screen; tapping one adds it.
 */
public class SelectMarketAdapter extends MyMarketAdapter {

    public SelectMarketAdapter(Context context, List<ProGroupBean> datas) {
        // false shows the add mark on every cell, the first two included.
        super(context, datas, false);
    }
}
