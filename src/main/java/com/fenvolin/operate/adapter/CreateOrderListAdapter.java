/*
 * Adapts a list of ProGroupBean groups into rows. Each row shows the first goods item's name, a
 * trading-state label, the open time span, the latest price with its absolute and percent change
 * from the previous close, the up and down ratios, and a nested grid of the group's goods. Every
 * row holder owns one CreateOrderGridAdapter. Tapping a grid cell checks that item, unchecks the
 * others and records the index in the group bean. Taps on the top area and the two buy areas go to
 * the CreateOrderClickListener with the row position saved at the last bind.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.utils.ArithUtil;

import java.util.List;

public class CreateOrderListAdapter extends CommonAdapter<ProGroupBean> {
    /**
     * Set once by the constructor and shared by every row holder. It is called without a null
     * check, so it must be non-null.
     */
    private CreateOrderClickListener listener;

    public CreateOrderListAdapter(Context context,
                                  List<ProGroupBean> mDatas,
                                  CreateOrderClickListener listener) {
        super(context, mDatas);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_create_order_list_view, parent, false);
            holder.findViews(convertView);
            // Uses the grid's resource id as the tag key, since keyed tags need an app resource
            // id. This leaves the plain tag, which holds the holder, unaffected.
            convertView.setTag(R.id.gv_create_order, listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Passes the position in so that the click callbacks can report which row was tapped.
        holder.setData(mDatas.get(position),position);
        return convertView;
    }

    class ViewHolder implements AdapterView.OnItemClickListener, View.OnClickListener {
        private GridView gv_create_order;
        private CreateOrderGridAdapter mAdapter;

        private TextView tv_name;
        private TextView tv_during;
        private TextView tv_trade_time;
        private TextView tv_now_price;
        private TextView tv_change_range;
        private LinearLayout ll_buy_up;
        private LinearLayout ll_buy_down;
        private TextView tv_buy_up_count;
        private TextView tv_buy_down_count;
        private View rl_top;

        private View ll_buy;

        /**
         * mGroupBean and index are replaced on every bind. On a recycled row, the listeners
         * registered once in findViews therefore act on the row that is currently shown.
         */
        private ProGroupBean mGroupBean;
        private int index;
        private void findViews(View rootView) {
            gv_create_order = (GridView)rootView.findViewById(R.id.gv_create_order);

            tv_name = (TextView)rootView.findViewById(R.id.tv_name);
            tv_during = (TextView)rootView.findViewById(R.id.tv_during);
            tv_trade_time = (TextView)rootView.findViewById(R.id.tv_trade_time);
            tv_now_price = (TextView)rootView.findViewById(R.id.tv_now_price);
            tv_change_range = (TextView)rootView.findViewById(R.id.tv_change_range);
            ll_buy_up = (LinearLayout) rootView.findViewById(R.id.ll_buy_up);
            ll_buy_down = (LinearLayout) rootView.findViewById(R.id.ll_buy_down);
            tv_buy_up_count = (TextView)rootView.findViewById(R.id.tv_buy_up_count);
            tv_buy_down_count = (TextView)rootView.findViewById(R.id.tv_buy_down_count);
            rl_top = rootView.findViewById(R.id.rl_top);

            ll_buy = rootView.findViewById(R.id.ll_buy);

            // Created once per inflated row and reused across rebinds, with only its data swapped
            // in setData.
            mAdapter = new CreateOrderGridAdapter(mContext);
            gv_create_order.setOnItemClickListener(this);


            ll_buy_up.setOnClickListener(this);
            ll_buy_down.setOnClickListener(this);
            rl_top.setOnClickListener(this);
        }

        private void setData(ProGroupBean bean,int pos) {
            this.index = pos;
            this.mGroupBean = bean;
            // Requires a non-empty goods list, or get(0) throws.
            tv_name.setText(bean.getGoods_list().get(0).getPro_name());

            // A during type of 1 shows an empty label; any other value shows the fixed label.
            tv_during.setText(bean.getDuring_type() == 1 ? "":"休市中");
            tv_trade_time.setText(bean.getOpen_timespan());
            // Example: latest 105 against a previous close of 100 gives change 5.0, and the
            // percent is |5.0| * 100 / 100 = 5.0, with 2 passed to div. The row then reads "+5.0
            // +5.0%".
            double change = ArithUtil.sub(bean.getLatest_price() ,bean.getPrice_end_lastday());
            double changeRange = 0d;
            // A previous close of zero leaves the percent at 0 instead of dividing by zero.
            if (bean.getPrice_end_lastday() != 0d) {
                changeRange = ArithUtil.div(ArithUtil.mul(Math.abs(change),100), bean.getPrice_end_lastday(), 2);
            }
            // A change of zero takes the rising branch. The plus signs are written literally
            // because a positive double prints with no sign. The falling branch gets its minus
            // from change itself, and writes the percent's minus by hand because the percent was
            // built from the absolute value.
            if (change >= 0) {
                tv_now_price.setTextColor(Color.parseColor("#FFF54337"));
                tv_change_range.setTextColor(Color.parseColor("#FFF54337"));
                tv_change_range.setText("+" + change +"   +" + changeRange + "%");
            } else {
                tv_now_price.setTextColor(Color.parseColor("#FF0FBC62"));
                tv_change_range.setTextColor(Color.parseColor("#FF0FBC62"));
                tv_change_range.setText(change + "   -" + changeRange + "%");
            }
            tv_now_price.setText(""+ bean.getLatest_price());
            // getTread() must return non-null for both ratio labels.
            tv_buy_up_count.setText(bean.getTread().getZ_l() +"%买涨");
            tv_buy_down_count.setText(bean.getTread().getD_l() + "%买跌");

            // One column per goods item, so the whole group fits in a single grid row.
            gv_create_order.setNumColumns(bean.getGoods_list().size());
            // The same adapter is re-attached on every bind before its data is replaced with this
            // group's goods list.
            gv_create_order.setAdapter(mAdapter);

            mAdapter.setDataSource(bean.getGoods_list());
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Writes the selection back into the group bean, then sets the checked flag so that
            // only the tapped item is true. The grid adapter uses that flag to show or hide the
            // top and body views, and notifyDataSetChanged redraws the cells.
            mGroupBean.setCheckedIndex(position);
            int len = mAdapter.getCount();
            for (int i = 0; i < len; i++) {
                mAdapter.getItem(i).setChecked(i == position ? true : false );
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top:
                    // index is the row position saved by the last setData, not the grid cell
                    // position.
                    listener.onClickTop(index);
                    break;
                case R.id.ll_buy_up:
                    listener.onBuyUp(index);
                    break;
                case R.id.ll_buy_down:
                    listener.onBuyDown(index);
                    break;
            }
        }
    }

    /**
     * Each callback receives the position of the row in the outer list.
     */
    public interface CreateOrderClickListener {
        void onClickTop(int pos);

        void onBuyUp(int pos);

        void onBuyDown(int pos);
    }
}
