/*
 * Popup menu of three rows that closes itself on a tap and reports the row's index, 0, 1 or 2, to
 * an ItemClickListener. The first row's label shows a message count passed in at construction.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolin.operate.R;

public class ChartTopPop extends PopupWindow {
    private View mainView;
    private LinearLayout ll_msg;
    private LinearLayout ll_full;
    private LinearLayout ll_des;

    /**
     * listener must be non-null, because every row click calls it; num only sets the label text.
     */
    public ChartTopPop(Context context, int num, final ItemClickListener listener) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_chart, null);
        ll_msg = (LinearLayout) mainView.findViewById(R.id.ll_msg);
        ll_full = (LinearLayout) mainView.findViewById(R.id.ll_full);
        ll_des = (LinearLayout) mainView.findViewById(R.id.ll_des);
        TextView tv_msg_num = (TextView) mainView.findViewById(R.id.tv_msg_num);
        // Counts above 100 are capped in the label, e.g. 250 shows "100+" while exactly 100 still
        // shows the number.
        if (num>100){
            tv_msg_num.setText("行情提醒（100+)");
        }else {
            tv_msg_num.setText("行情提醒（"+num+")");
        }
        

        ll_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is already closed when the listener runs.
                dismiss();
                listener.itemClick(0);
            }
        });
        ll_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.itemClick(1);
            }
        });
        ll_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.itemClick(2);
            }
        });

        // Wrap-content width and height let the popup take the size of the inflated layout.
        this.setContentView(mainView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.chart_pop_anim);
        ColorDrawable dw = new ColorDrawable(0x50);
        this.setBackgroundDrawable(dw);
    }

    /**
     * pos is 0 for ll_msg, 1 for ll_full and 2 for ll_des.
     */
    public interface ItemClickListener {
        void itemClick(int pos);
    }
}
