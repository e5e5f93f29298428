/*
 * Adapts a list of ProGroupBean groups into selectable tickets, with the one at checkedIndex
 * highlighted. The highlight uses the red resources when buyType is 1 and the green ones
 * otherwise, while unselected tickets use gray. The price text is colored by comparing the latest
 * price with the previous close. The list starts empty, and the setters only store values, so the
 * caller must refresh the list for a change to show.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;

import java.util.ArrayList;

public class GuideTicketAdapter extends CommonAdapter<ProGroupBean> {
    /**
     * Defaults to 0, so the first item counts as selected until a caller changes it.
     */
    private int checkedIndex;
    /**
     * 1 selects the red highlight; any other value selects the green highlight.
     */
    private int buyType = 1;

    public GuideTicketAdapter(Context context) {
        super(context, new ArrayList<ProGroupBean>());
    }

    /**
     * Does not refresh the views; the caller must notify the adapter afterwards.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    /**
     * Throws an IndexOutOfBoundsException when the list is empty or checkedIndex is outside it.
     */
    public ProGroupBean getCheckedItem() {
        return mDatas.get(checkedIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates with the inherited mInflater and attaches nothing to the parent; the parent
            // positions the row.
            convertView = mInflater.inflate(R.layout.item_guide_ticket, parent, false);
            holder = new ViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        }  else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.setData(mDatas.get(position),position);
        return convertView;
    }


    class ViewHolder {
        private View rl_body;
        private View view_line;
        private TextView tv_pro_name;
        private TextView tv_price;

        private void findViews(View rootView) {
            rl_body = rootView.findViewById(R.id.rl_body);
            view_line = rootView.findViewById(R.id.view_line);
            tv_pro_name = (TextView) rootView.findViewById(R.id.tv_pro_name);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        }

        private void setData(ProGroupBean bean, int pos) {
            // Both branches restyle the same three views, so a recycled row never keeps an earlier
            // row's highlight.
            if (pos == checkedIndex) {
                if (buyType == 1) {
                    rl_body.setBackgroundResource(R.drawable.btn_red_default_shape);
                    view_line.setBackgroundResource(R.color.buy_red);
                    tv_pro_name.setTextColor(ContextCompat.getColor(mContext,R.color.buy_red));
                } else {
                    rl_body.setBackgroundResource(R.drawable.btn_green_default_shape);
                    view_line.setBackgroundResource(R.color.buy_green);
                    tv_pro_name.setTextColor(ContextCompat.getColor(mContext,R.color.buy_green));
                }

            } else {
                rl_body.setBackgroundResource(R.drawable.border_gray);
                view_line.setBackgroundResource(R.color.text_gray);
                tv_pro_name.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            }

            tv_pro_name.setText(bean.getPro_name());
            tv_price.setText("" + bean.getLatest_price());

            // An equal price counts as rising and takes the red color.
            if (bean.getPrice_end_lastday() <= bean.getLatest_price()) {
                tv_price.setTextColor(ContextCompat.getColor(mContext,R.color.buy_red));
            } else {
                tv_price.setTextColor(ContextCompat.getColor(mContext,R.color.buy_green));
            }
        }
    }
}
