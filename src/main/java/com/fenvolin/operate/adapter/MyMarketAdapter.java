package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;

import java.util.List;

/**
 * Grid of the user's own product groups on the "my market" screen. Tapping a group removes it,
 * except the first two, which stay. SelectMarketAdapter shows the candidates with an add mark.
 */
public class MyMarketAdapter extends CommonAdapter<ProGroupBean> {

    /**
     * true: the user's own groups (remove mark); false: candidates (add mark).
     */
    private boolean isMine;

    public MyMarketAdapter(Context context, List<ProGroupBean> datas) {
        this(context, datas, true);
    }

    /**
     * Protected so SelectMarketAdapter can share the layout and holder with isMine false.
     */
    protected MyMarketAdapter(Context context, List<ProGroupBean> datas, boolean isMine) {
        super(context, datas);
        this.isMine = isMine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_set_market, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position goes along so setData can leave the mark off rows 0 and 1.
        viewHolder.setData(mDatas.get(position), position);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_flag;

        protected void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_flag = (TextView) rootView.findViewById(R.id.tv_flag);
        }

        protected void setData(ProGroupBean bean, int position) {
            tv_name.setText(bean.getPro_name());
            if (isMine) {
                // The first two groups cannot be removed, so they carry no mark.
                tv_flag.setText("－");
                // Both branches set visibility because a recycled cell from row 0 or 1 must get
                // its mark back. INVISIBLE keeps the mark's space, so the cells stay aligned.
                tv_flag.setVisibility(position > 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                tv_flag.setText("＋");
                tv_flag.setVisibility(View.VISIBLE);
            }
        }
    }
}
