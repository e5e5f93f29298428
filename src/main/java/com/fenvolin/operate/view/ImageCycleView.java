/*
 * Pages through a list of ADInfo images in a ViewPager, with one dot per image and a Handler timer
 * that advances a page every CYCLE_DELAY ms. setImageResources builds the dots, installs a fresh
 * adapter and starts the timer; the page listener keeps the highlighted dot on the current page
 * and pauses the timer during a drag. The timer also starts on attach and is removed on detach,
 * and the listener supplies image loading and tap handling.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ADInfo;

import java.util.ArrayList;

/**
 * Banner that shows one image per ADInfo, moves to the next every few seconds and marks the
 * current one with a dot. The listener loads the images and handles taps.
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 3000;

    private ViewPager vp_image_cycle;
    private LinearLayout ll_cycle_dots;
    /**
     * Read live by the timer and the adapter; empty until setImageResources, so nothing cycles
     * before data arrives.
     */
    private ArrayList<ADInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;
    /**
     * Bound to the looper of the thread that constructs the view, where the timer then runs.
     */
    private Handler mHandler = new Handler();

    private Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable stops without reposting.
            if (mInfos.size() > 1) {
                // Wraps to the first page: with 4 images, page 3 goes to (3 + 1) % 4 = 0.
                // Reposting makes the runnable repeat until it is removed.
                vp_image_cycle.setCurrentItem((vp_image_cycle.getCurrentItem() + 1) % mInfos.size());
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_image_cycle, this, true);
        vp_image_cycle = (ViewPager) findViewById(R.id.vp_image_cycle);
        ll_cycle_dots = (LinearLayout) findViewById(R.id.ll_cycle_dots);
        vp_image_cycle.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The cycle waits while the user drags and starts again from the page let go on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mCycleRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle also follows each automatic move; startCycle removes the pending post
                    // first, so only one runnable stays queued.
                    startCycle();
                }
            }
        });
    }

    /**
     * Shows these images from the first one and starts cycling.
     */
    public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
        mInfos = infos;
        mListener = listener;
        ll_cycle_dots.removeAllViews();
        // 3dp in pixels, e.g. 6px a side at density 2.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < infos.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            ll_cycle_dots.addView(dot, params);
        }
        vp_image_cycle.setAdapter(new CyclePagerAdapter());
        showDot(0);
        startCycle();
    }

    private void showDot(int position) {
        // Highlights only the dot at position; an out-of-range position leaves all gray.
        for (int i = 0; i < ll_cycle_dots.getChildCount(); i++) {
            ((ImageView) ll_cycle_dots.getChildAt(i)).setImageResource(
                    i == position ? R.mipmap.ic_home_orange : R.mipmap.ic_home_gray);
        }
    }

    private void startCycle() {
        // Removing first means repeated calls from attach, setImageResources and idle leave at
        // most one pending post.
        mHandler.removeCallbacks(mCycleRunnable);
        if (mInfos.size() > 1) {
            mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it no longer moves a detached pager or keeps the view queued in the
        // handler.
        mHandler.removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView that instantiateItem adds and returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ADInfo info = mInfos.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener was set in setImageResources before this adapter existed, and
                    // position is the adapter position.
                    mListener.onImageClick(info, position, v);
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is in the container before the listener is asked to load its image.
            mListener.displayImage(info.getImg(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int postion, View imageView);
    }
}
