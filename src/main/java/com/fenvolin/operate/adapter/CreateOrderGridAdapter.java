/*
 * Adapts a list of ProInfoItemBean items into square grid cells that show each item's remark and
 * unit price, plus two views that are visible only while the item is checked. Each cell's size
 * comes from the screen width when the cell is first inflated. getView keeps a ViewHolder in the
 * view's tag, so findViews runs once per inflated cell and setData runs on every bind.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProInfoItemBean;

import java.util.ArrayList;

public class CreateOrderGridAdapter extends CommonAdapter<ProInfoItemBean> {


    /**
     * Starts from an empty ArrayList so the inherited list is never null; the owner fills it later
     * through the inherited data methods.
     */
    public CreateOrderGridAdapter(Context context) {
        super(context, new ArrayList<ProInfoItemBean>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_create_order_grid_view, parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position must be within the current data list, or the get call throws.
        holder.setData(mDatas.get(position));
        return convertView;
    }

    class ViewHolder {
        private View rl_border;
        private View view_top;
        private View view_body;

        private TextView tv_count;
        private TextView tv_price;


        private void findViews(View rootView) {
            rl_border = rootView.findViewById(R.id.rl_border);
            view_top = rootView.findViewById(R.id.view_top);
            view_body = rootView.findViewById(R.id.view_body);

            tv_count = (TextView) rootView.findViewById(R.id.tv_count);
            tv_price = (TextView) rootView.findViewById(R.id.tv_price);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            // square cells: a third of the screen width minus 30dp of spacing
            int width = (int)((dm.widthPixels - 30 * dm.density) / 3.0 + 0.5);

            // Example: a screen 1080 px wide at density 3 gives (1080 - 90) / 3 + 0.5 = 330.5,
            // truncated to 330 px. A width that is not positive leaves the layout's own size
            // untouched.
            if (width > 0) {
                // Width and height are written straight into the existing layout params, which
                // makes the border view square.
                rl_border.getLayoutParams().width = width;
                rl_border.getLayoutParams().height = width;
            }
        }

        private void setData(ProInfoItemBean data) {
            // A null item skips binding altogether.
            if (data != null) {
                view_top.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
                view_body.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
                tv_count.setText(data.getRemark());
                double price = data.getUnit_price();
                // The cast truncates, so the values are equal only for whole prices. For example,
                // 8.0 prints as "8" and 8.5 prints as "8.5".
                if ((int)price == price ) {
                    tv_price.setText(""+ (int)data.getUnit_price());
                } else {
                    tv_price.setText(""+ data.getUnit_price());
                }
            }
        }
    }
}
