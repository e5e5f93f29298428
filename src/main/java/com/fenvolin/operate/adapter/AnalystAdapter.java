/*
 * Shows one analyst profile as a header row followed by a timeline of AnalystTimeBean entries in a
 * single list. The adapter reports one more row than its data and gives position 0 its own view
 * type, filled by HeadViewHolder. Every later position is shifted down by one before its data is
 * read for TimeViewHolder. Each holder is created once per inflated row, kept in the view's tag
 * and reused when the list recycles that view. Header images load through the BitmapUtils taken
 * from XUtilsManager at construction.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.AnalystInfoBean;
import com.fenvolin.operate.model.AnalystTimeBean;
import com.fenvolin.operate.net.base.XUtilsManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AnalystAdapter extends CommonAdapter<AnalystTimeBean> {

    /**
     * Profile for the header row; when null the header is inflated but left unfilled.
     */
    private AnalystInfoBean mAnalystInfoBean;
    private BitmapUtils  bitmapUtils;

    public AnalystAdapter(Context context,AnalystInfoBean analystInfoBean,List<AnalystTimeBean> analystTimeList) {
        super(context,analystTimeList);
        mAnalystInfoBean = analystInfoBean;
        bitmapUtils = XUtilsManager.getInstance(mContext).getBitmapUtils();
    }

    /**
     * The extra row is the header, so an empty timeline still gives a count of 1 and shows the
     * header alone.
     */
    public int getCount() {
        return super.getCount() + 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only position 0 is the header (type 0) and every other position is a timeline row (type 1);
     * both values must stay below the 2 returned by getViewTypeCount.
     */
    public int getItemViewType(int position) {    
        if (position == 0) {    
            return 0;
        }
        return 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        switch(getItemViewType(position)){
            case 0:
                HeadViewHolder headViewHolder = null;
                if (convertView == null) {
                    headViewHolder = new HeadViewHolder();
                    convertView = mInflater.inflate(R.layout.item_analyst_top,parent,false);
                    headViewHolder.findViews(convertView);
                    convertView.setTag(headViewHolder);
                } else {
                    // The list recycles views only within the same view type, so a reused view
                    // here carries the HeadViewHolder set when it was inflated.
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }
                headViewHolder.setData();
                break;
            case 1:
                TimeViewHolder timeViewHolder = null;
                if (convertView == null) {
                    timeViewHolder = new TimeViewHolder();
                    convertView = mInflater.inflate(R.layout.item_analyst_time,parent,false);
                    timeViewHolder.findViews(convertView);
                    convertView.setTag(timeViewHolder);
                } else {
                    timeViewHolder = (TimeViewHolder) convertView.getTag();
                }
                // Data index is the position minus the header: list position 3 reads getItem(2)
                // and is drawn as timeline entry 2.
                timeViewHolder.setData(getItem(position-1),position-1);
                break;
        }

        return convertView;
    }

    class HeadViewHolder {
        private TextView tv_status;
        private TextView tv_name;
        private TextView tv_describe_1;
        private TextView tv_describe_2;
        private TextView tv_describe_3;
        private TextView tv_describe_4;
        private TextView tv_describe_5;
        private ImageView iv_head_img;

        private void findViews(View rootView) {
            tv_status = (TextView) rootView.findViewById(R.id.tv_status);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_describe_1 = (TextView) rootView.findViewById(R.id.tv_describe_1);
            tv_describe_2 = (TextView) rootView.findViewById(R.id.tv_describe_2);
            tv_describe_3 = (TextView) rootView.findViewById(R.id.tv_describe_3);
            tv_describe_4 = (TextView) rootView.findViewById(R.id.tv_describe_4);
            tv_describe_5 = (TextView) rootView.findViewById(R.id.tv_describe_5);
            iv_head_img = (ImageView) rootView.findViewById(R.id.iv_head_img);
        }

        /**
         * Any exception while filling the header, such as from a null tags string reaching split,
         * is printed and the remaining fields keep what they held.
         */
        private void setData() {
            try {
                if (mAnalystInfoBean != null){
                    bitmapUtils.display(iv_head_img, mAnalystInfoBean.getHead_img());
                    // The status label shows only when status equals 1; any other value hides it.
                    tv_status.setVisibility(mAnalystInfoBean.getStatus() == 1 ? View.VISIBLE :View.GONE);
                    tv_name.setText(mAnalystInfoBean.getName());
                    String[] list = mAnalystInfoBean.getTags().split(",");
                    // The cases have no break, so a match fills its own label and every lower one:
                    // three comma-separated parts fill labels 3, 2 and 1. More than five parts
                    // match no case and fill no label.
                    switch (list.length){
                        case 5:
                            tv_describe_5.setText(list[4]);
                            tv_describe_5.setVisibility(View.VISIBLE);
                        case 4:
                            tv_describe_4.setText(list[3]);
                            tv_describe_4.setVisibility(View.VISIBLE);
                        case 3:
                            tv_describe_3.setText(list[2]);
                            tv_describe_3.setVisibility(View.VISIBLE);
                        case 2:
                            tv_describe_2.setText(list[1]);
                            tv_describe_2.setVisibility(View.VISIBLE);
                        case 1:
                            tv_describe_1.setText(list[0]);
                            tv_describe_1.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class TimeViewHolder {
        private ImageView iv_circle;
        private TextView tv_type;
        private TextView tv_time;

        private void findViews(View rootView) {
            iv_circle = (ImageView) rootView.findViewById(R.id.iv_circle);
            tv_type = (TextView) rootView.findViewById(R.id.tv_type);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        }

        private void setData(AnalystTimeBean analystTimeBean, int position) {
            tv_type.setText(analystTimeBean.getTitle());
            tv_time.setText(analystTimeBean.getTimespan());
            // Only data index 0, the first timeline entry, gets the blue circle; every later entry
            // gets the gray one.
            if (position == 0){
                iv_circle.setImageResource(R.mipmap.ic_circle_blue);
            }else{
                iv_circle.setImageResource(R.mipmap.ic_circle_gray);
            }
        }
    }
}
