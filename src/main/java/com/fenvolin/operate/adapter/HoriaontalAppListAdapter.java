/*
 * Feeds a horizontal strip of app-name cells and highlights the one whose app_id matches appId.
 * getView reuses convertView through a tagged ViewHolder. findViews sizes each cell so that at
 * most five fit across the screen width, and setData applies the name and the selected state and
 * colour.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.utils.Utils;

import java.util.List;

public class HoriaontalAppListAdapter extends CommonAdapter<AppInfoBean> {

    /**
     * Empty by default, so no cell is highlighted until setAppId is called. setAppId itself
     * redraws nothing; cells pick up the new value the next time they are bound.
     */
    private String appId = "";
    public HoriaontalAppListAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_horizontal_app, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));

        return convertView;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    class ViewHolder {
        TextView tv_name;

        protected void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);

            // Width is the screen width divided by min(count, 5). For example, on a 1080 px
            // screen, 3 apps get 360 px each and 8 apps get 216 px each, so the extra cells lie
            // beyond the screen edge.
            if (getCount()<5){

                tv_name.setWidth(Utils.getWidthPixels(mContext)/getCount());
            }else {
                tv_name.setWidth(Utils.getWidthPixels(mContext)/5);
            }
            // 45 dp is converted to pixels and rounded, for example density 3.0 gives 135.5, which
            // becomes 135 px.
            tv_name.setHeight(((int) (45.0f * mContext.getResources().getDisplayMetrics().density + 0.5)));
        }

        protected void setData(AppInfoBean bean) {
            if (bean != null) {
                tv_name.setText(bean.getName());

                // Selection and colour use the same comparison, so the highlighted cell is always
                // the black one. A bean whose app_id equals appId is selected; all others are
                // grey.
                tv_name.setSelected(appId.equals(bean.getApp_id()));
                tv_name.setTextColor(appId.equals(bean.getApp_id())
                        ? Color.parseColor("#FF000000") : Color.parseColor("#FF909193"));



            }
        }
    }
}
