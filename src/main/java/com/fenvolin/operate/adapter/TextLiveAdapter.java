/*
 * Shows a timeline of messages in a list. Each row gets its time, formatted by FormatUtil, and its
 * text. The first row is marked with a blue circle and a visible top view, while later rows get a
 * gray circle and no top view. getView reuses rows through a ViewHolder kept in the view tag and
 * passes the row position down so the holder can choose the marker.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.MessageBean;
import com.fenvolin.operate.utils.FormatUtil;

import java.util.List;

public class TextLiveAdapter extends CommonAdapter<MessageBean> {
    public TextLiveAdapter(Context context, List<MessageBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_live, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(mDatas.get(position), position);
        return convertView;
    }

    class ViewHolder {
        private View view_top;
        private ImageView iv_circle;
        private TextView tv_time;
        private TextView tv_content;

        private void findViews(View rootView) {
            view_top = rootView.findViewById(R.id.view_top);
            iv_circle = (ImageView) rootView.findViewById(R.id.iv_circle);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        }

        private void setData(MessageBean bean, int postion) {
            // A null entry leaves the row as it was, including any text and marker from an earlier
            // binding.
            if (bean != null) {
                tv_time.setText(FormatUtil.format(bean.getTime()));
                tv_content.setText(bean.getContent());
                // Both the marker and the top view are reset on each bind because a view recycled
                // from the first row may land at a later position.
                if (postion == 0) {
                    iv_circle.setImageResource(R.mipmap.ic_circle_blue);
                    view_top.setVisibility(View.VISIBLE);
                } else {
                    iv_circle.setImageResource(R.mipmap.ic_circle_gray);
                    view_top.setVisibility(View.GONE);
                }
            }
        }

    }
}
