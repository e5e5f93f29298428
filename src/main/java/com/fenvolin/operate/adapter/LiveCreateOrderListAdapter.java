/*
 * Groups products by app id into sections. Each row shows the group's app name over a nested grid
 * of LiveCreateOrderGridAdapter tiles. setData splits the incoming list into runs of consecutive
 * equal app ids, stores them as mDatas and refreshes. Each row holder owns one grid adapter for
 * its whole lifetime, sizes the grid to fit its rows, and forwards tile clicks to the
 * ChooseProListener given at construction.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;

import java.util.ArrayList;
import java.util.List;

public class LiveCreateOrderListAdapter extends CommonAdapter<List<ProGroupBean>> {
    private ChooseProListener mListener;

    public LiveCreateOrderListAdapter(Context context, ChooseProListener listener) {
        super(context, new ArrayList<List<ProGroupBean>>());
        this.mListener = listener;
    }

    public void setData(List<ProGroupBean> list) {
        mDatas.clear();
        // Only consecutive beans are grouped together: ids A, A, B, A give three groups, [A, A],
        // [B] and [A]. A null or empty list leaves the adapter empty.
        if (list != null && !list.isEmpty()) {
            String appId = list.get(0).getApp_id();
            List<ProGroupBean> groupList = new ArrayList<>();
            for (ProGroupBean bean : list) {
                if (bean.getApp_id().equals(appId)) {
                    groupList.add(bean);
                } else {
                    mDatas.add(groupList);
                    appId = bean.getApp_id();
                    groupList = new ArrayList<>();
                    groupList.add(bean);
                }
            }
            // The last run has no following id change to close it, so it is added after the loop.
            mDatas.add(groupList);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_live_create_order, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));
        return convertView;
    }


    class ViewHolder implements AdapterView.OnItemClickListener {
        private final int ITEM_HEIGHT = 60;
        private final int VERTICAL_SPACING = 15;

        private LiveCreateOrderGridAdapter adapter;
        private TextView tv_name;
        private GridView gv_pro;

        private void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            gv_pro = (GridView) rootView.findViewById(R.id.gv_pro);
            adapter = new LiveCreateOrderGridAdapter(mContext);
            gv_pro.setAdapter(adapter);
            gv_pro.setOnItemClickListener(this);
        }

        private void setData(List<ProGroupBean> grouplist) {
            int size = grouplist.size();
            // The row count is the size divided by 3, rounded up, so 7 items give 3 rows.
            int row = size % 3 == 0 ? size / 3 : (size / 3) + 1;
            // The height in dp is rows times 75 minus one trailing 15dp spacing, scaled to px and
            // rounded. For example, 3 rows at density 2 give (225 - 15) * 2 = 420 px.
            int height = (int) (((row * (ITEM_HEIGHT + VERTICAL_SPACING) - VERTICAL_SPACING) * mContext.getResources().getDisplayMetrics().density) + 0.5f);
            if (height > 0) {
                gv_pro.getLayoutParams().height = height;
            }
            // The group name comes from the first bean. setData starts every group with a bean, so
            // get(0) exists.
            tv_name.setText(grouplist.get(0).getApp_name());
            adapter.setDataSource(grouplist);
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the tile's index within this row's grid, so the bean is taken from the
            // nested adapter.
            mListener.onChoosePro(adapter.getItem(position));
        }
    }

    public interface ChooseProListener {
        void onChoosePro(ProGroupBean bean);
    }
}
