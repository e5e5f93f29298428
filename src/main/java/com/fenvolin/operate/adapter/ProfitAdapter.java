/*
 * Feeds a ranking list from the shared mDatas list. The first three entries are shown together in
 * a single header row stamped with today's date, and each later entry gets its own row. getCount,
 * getItemViewType and getView all use the same layout: list position 0 is the header, and position
 * p shows entry p + 2. The data starts as an empty list handed to CommonAdapter.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProfitItemBean;

import java.util.ArrayList;
import java.util.Calendar;

public class ProfitAdapter extends CommonAdapter<ProfitItemBean> {


    /**
     * Starts with an empty list, so getCount reports only the header row until mDatas gains
     * entries.
     */
    public ProfitAdapter(Context context) {
        super(context, new ArrayList<ProfitItemBean>());
    }

    @Override
    public int getCount() {
        // One header row plus one row per entry after the third. For 10 entries that gives 10 - 3
        // + 1 = 8 rows; with three entries or fewer (none while loading) the header alone.
        return Math.max(mDatas.size() - 3, 0) + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle header and entry rows separately, so the tag casts
        // in getView get the holder type they expect.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an entry row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                HeadViewHolder headViewHolder;
                if (convertView == null) {
                    headViewHolder = new HeadViewHolder();
                    // Inflated without attaching to the parent, and the holder is stored as the
                    // tag so a recycled header skips the view lookups.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prifit_list_head, parent, false);
                    headViewHolder.findViews(convertView);
                    convertView.setTag(headViewHolder);
                } else {
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }
                // The header is rebound on every call, so its date and top three follow the
                // current contents of mDatas.
                headViewHolder.setData();
                break;

            case 1:
                ProfitViewHolder profitViewHolder;
                if (convertView == null) {
                    profitViewHolder = new ProfitViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit, parent, false);
                    profitViewHolder.findViews(convertView);
                    convertView.setTag(profitViewHolder);
                } else {
                    profitViewHolder = (ProfitViewHolder) convertView.getTag();
                }
                // Row position p shows entry p + 2, skipping the three header entries: position 1
                // shows index 3, and the holder prints rank 4.
                profitViewHolder.setData(mDatas.get(position + 2), position + 2);
                break;
            default:
                break;
        }
        return convertView;

    }

    class HeadViewHolder {
        private TextView tv_date;
        private TextView tv_name_01, tv_name_02, tv_name_03;
        private TextView tv_pro_num_01, tv_pro_num_02, tv_pro_num_03;

        private void findViews(View rootView) {
            tv_name_01 = (TextView) rootView.findViewById(R.id.tv_name_01);
            tv_name_02 = (TextView) rootView.findViewById(R.id.tv_name_02);
            tv_name_03 = (TextView) rootView.findViewById(R.id.tv_name_03);
            tv_pro_num_01 = (TextView) rootView.findViewById(R.id.tv_pro_num_01);
            tv_pro_num_02 = (TextView) rootView.findViewById(R.id.tv_pro_num_02);
            tv_pro_num_03 = (TextView) rootView.findViewById(R.id.tv_pro_num_03);
            tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        }

        private void setData() {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, hence the + 1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            // The parts are joined without padding, so the fifth day of the third month prints as
            // the year followed by -3-5.
            tv_date.setText(year + "-" + month + "-" + date);
            // Each slot is filled only when that entry exists; with fewer than three entries, the
            // remaining slots keep whatever text the view already had.
            if (mDatas.size() > 0) {
                tv_name_01.setText(mDatas.get(0).getMobile());
                tv_pro_num_01.setText("盈利" + mDatas.get(0).getLv() + "%");
            }
            if (mDatas.size() > 1) {
                tv_name_02.setText(mDatas.get(1).getMobile());
                tv_pro_num_02.setText("盈利" + mDatas.get(1).getLv() + "%");
            }
            if (mDatas.size() > 2) {
                tv_name_03.setText(mDatas.get(2).getMobile());
                tv_pro_num_03.setText("盈利" + mDatas.get(2).getLv() + "%");
            }
        }

    }


    private int[] drawables = new int[]{R.mipmap.medal_first, R.mipmap.medal_second, R.mipmap.medal_third, R.mipmap.fourthly, R.mipmap.fifth, R.mipmap.sixth, R.mipmap.seventh, R.mipmap.eighth, R.mipmap.ninth, R.mipmap.tenth};

    class ProfitViewHolder {
        private TextView tv_name;
        private TextView tv_top_no;
        private TextView tv_amount;
        private TextView tv_reward;
        private ImageView iv_image;

        private void findViews(View rootView) {
            iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_amount = (TextView) rootView.findViewById(R.id.tv_amount);
            tv_reward = (TextView) rootView.findViewById(R.id.tv_reward);
            tv_top_no = (TextView) rootView.findViewById(R.id.tv_top_no);
        }

        /**
         * postion is the index into mDatas rather than the list position, so the shown rank is
         * index + 1.
         */
        private void setData(ProfitItemBean bean, int postion) {
            tv_name.setText(bean.getMobile());
            tv_top_no.setText("" + (postion + 1));
            tv_amount.setText("盈利" + bean.getLv() + "%");
            // The reward comes from getCoupon and the profit from getLv, each wrapped in fixed
            // label text.
            tv_reward.setText("预计奖励" + bean.getCoupon() + "元");
        }

    }
}
