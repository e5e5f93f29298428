/*
 * Shows live sessions as rows with a cover image, a status tag, the lecturer name and the lecturer
 * rank, all taken from the base list mDatas. Covers load through the shared BitmapUtils that the
 * constructor fetches from XUtilsManager. Each view is inflated once with its holder stored as the
 * tag, and setData rebinds it for each position.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.LiveInfoBean;
import com.fenvolin.operate.net.base.XUtilsManager;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LiveAdapter extends CommonAdapter<LiveInfoBean> {
    private BitmapUtils bitmapUtils;

    public LiveAdapter(Context context) {
        super(context, new ArrayList<LiveInfoBean>());
        bitmapUtils = XUtilsManager.getInstance(mContext).getBitmapUtils();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, parent, false);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(mDatas.get(position));
        return convertView;
    }


    class ViewHolder {
        private ImageView iv_image;
        private TextView tv_tag;
        private TextView tv_name;
        private TextView tv_identity;
        /**
         * Each holder has its own formatter for hour:minute start times.
         */
        private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

        private void findViews(View rootView) {
            iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
            tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_identity = (TextView) rootView.findViewById(R.id.tv_identity);

            final DisplayMetrics display = mContext.getResources().getDisplayMetrics();
            // The cover becomes a square of half the screen width minus 45dp. For example, 1080 px
            // at density 3 gives (1080 - 135) / 2 = 472 px. A result of zero or less leaves the
            // layout size unchanged.
            int size = (int) ((display.widthPixels - 45 * display.density) / 2);
            if (size > 0) {
                iv_image.getLayoutParams().width = size;
                iv_image.getLayoutParams().height = size;
            }

        }

        private void setData(LiveInfoBean bean) {
            bitmapUtils.display(iv_image, bean.getCover_img());
            // An online session shows its viewer count and enables the tag. Otherwise q_start must
            // be a numeric string of epoch seconds: it is multiplied by 1000 for Date and shown as
            // a start time, and the tag is disabled.
            if (bean.getIs_online() == 1) {
                tv_tag.setText(bean.getOnline_user() + " 在看");
                tv_tag.setEnabled(true);
            } else {
                tv_tag.setText(format.format(new Date(Long.parseLong(bean.getQ_start()) * 1000)) + "开播");
                tv_tag.setEnabled(false);
            }
            tv_name.setText(bean.getLecturer());
            tv_identity.setText(bean.getLecturer_rank());
        }

    }


}
