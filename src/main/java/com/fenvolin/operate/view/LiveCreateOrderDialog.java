/*
 * Bottom sheet built from a plain LinearLayout: a list of product groups slides up over a top
 * area, and tapping that area slides it away again. setListener creates the adapter, so it has to
 * run before setDataSource or notifyDataSetChanged.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.LiveCreateOrderListAdapter;
import com.fenvolin.operate.model.ProGroupBean;

import java.util.List;

public class LiveCreateOrderDialog extends LinearLayout implements OnClickListener {
    private ListView lv_app_list;
    private Context mContext;
    private View view_top, ll_content;
    private LiveCreateOrderListAdapter mAdapter;

    public LiveCreateOrderDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_create_order, this, true);
        // Starts hidden, and stays hidden until show is called.
        this.setVisibility(GONE);
        lv_app_list = (ListView) view.findViewById(R.id.lv_app_list);
        view_top = view.findViewById(R.id.view_top);
        ll_content = view.findViewById(R.id.ll_content);
        // The top area outside the list closes the sheet.
        view_top.setOnClickListener(this);
    }


    public void setListener(LiveCreateOrderListAdapter.ChooseProListener listener){
        mAdapter = new LiveCreateOrderListAdapter(mContext, listener);
        lv_app_list.setAdapter(mAdapter);
    }

    public void setDataSource(List<ProGroupBean> list){
        mAdapter.setData(list);
    }


    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Makes the top area opaque, then slides the content up from one full content height below its
     * place to its place over 300 ms.
     */
    public void show(){
        view_top.setAlpha(1f);
        this.setVisibility(VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(300);
        animationSet.addAnimation(slideAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        ll_content.startAnimation(animationSet);
    }

    public void dismiss(){
        // Stops a show animation that may still be running, so the slide down starts cleanly.
        ll_content.clearAnimation();
        // The top area turns fully transparent at once, before the content starts sliding.
        view_top.setAlpha(0f);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        slideAnimation.setDuration(300);
        animationSet.addAnimation(slideAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The layout turns GONE only when the 300 ms slide down ends, so the content stays
            // visible while it moves out.
            @Override
            public void onAnimationEnd(Animation animation) {
                LiveCreateOrderDialog.this.setVisibility(GONE);
            }
        });
        ll_content.startAnimation(animationSet);
    }
}
