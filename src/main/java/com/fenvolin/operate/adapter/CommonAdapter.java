package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list and grid adapters. The caller's list is kept by reference, so a caller that
 * changes its own list and then calls notifyDataSetChanged sees the change.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, List<T> datas) {
        mContext = context;
        // The list must not be null, since getCount and getItem read it with no check. Changes the
        // caller makes to it show after notifyDataSetChanged.
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when rows move.
        return position;
    }

    /**
     * Replaces the rows with a copy of the given list's items and redraws.
     */
    public void setDataSource(List<T> datas) {
        // Refills the caller's list in place rather than swapping it, so the caller's own
        // reference sees the new rows too.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
