/*
 * Overlays a first-run, three-page welcome pager and reports its end through WelcomeInterface. It
 * stays hidden unless init finds that the welcome was never shown and nobody is logged in; in that
 * case it builds the pages and watches page changes and touches. Selecting the third page starts a
 * six-second countdown in tv_time plus a delayed task. The delayed task, a left swipe on that page
 * or a tap on its button all end in onClick, which records the welcome as shown, hides the view
 * and calls onFinish.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页缺省图控件
 */
public class WelcomeView extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager vp_welcome;
    private List<View> mViewList = new ArrayList<View>();
    private ImageView iv_first, iv_second, iv_third;
    private Button bt_welcome;
    private Context mContext;
    private TextView tv_time;
    private TimeCount mTimeCount;
    private Handler mHandler = new Handler();
    /**
     * Must equal the three pages added in loadViewPager. The timer task and onPageSelected use
     * index 2 for the same last page.
     */
    private final int PAGE_SIZE = 3;
    private WelcomeInterface welcomeInterface;

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.activity_welcome, this, true);
        vp_welcome = (ViewPager) v.findViewById(R.id.vp_welcome);
        iv_first = (ImageView) v.findViewById(R.id.iv_first);
        iv_second = (ImageView) v.findViewById(R.id.iv_second);
        iv_third = (ImageView) v.findViewById(R.id.iv_third);
        // Stays GONE until loadViewPager shows it, so a returning user never sees the pager.
        setVisibility(GONE);
    }

    public void init(WelcomeInterface welcomeInterface) {
        // The first listener is kept, and later calls cannot replace it.
        if (this.welcomeInterface == null) {
            this.welcomeInterface = welcomeInterface;
        }
        if (!UserUtil.getIsWelcomeShowed(mContext)) {
            if (!UserUtil.getIsLogin(mContext)) {
                loadViewPager();
                vp_welcome.addOnPageChangeListener(this);
                vp_welcome.setOnTouchListener(new View.OnTouchListener() {
                    // Press and release positions, kept in this listener between the two events.
                    float x1 = 0, x2 = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                x1 = event.getX();
                                break;
                            case MotionEvent.ACTION_UP:
                                x2 = event.getX();
                                // On the last page, a release left of the press point counts as a
                                // swipe past the end. Down at 500 and up at 300 gives -200 and
                                // finishes, and even a 1 px move does the same.
                                if (vp_welcome.getCurrentItem() == PAGE_SIZE - 1) {
                                    if (x2 - x1 < 0) {
                                        stopTimerTask();
                                        bt_welcome.performClick();
                                    }
                                }
                                break;
                        }
                        // Returning false lets the ViewPager still handle the touch and page
                        // normally.
                        return false;
                    }
                });
            }
        }
    }

    private void loadViewPager() {
        setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mViewList.add(inflater.inflate(R.layout.view_welcome_fir, null));
        mViewList.add(inflater.inflate(R.layout.view_welcome_sec, null));
        View view = inflater.inflate(R.layout.view_welcome_thi, null);
        // The button and countdown text exist only on the third page, so the timer and swipe code
        // depend on loadViewPager having run.
        bt_welcome = (Button) view.findViewById(R.id.bt_welcome);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        bt_welcome.setOnClickListener(this);
        mViewList.add(view);
        // A limit above the page count keeps all three pages instantiated while paging.
        vp_welcome.setOffscreenPageLimit(5);
        vp_welcome.setAdapter(new MyViewPagerAdapter());
    }

    /**
     * 切换到首页
     */
    @Override
    public void onClick(View v) {
        // Cancels the pending task first, so it cannot call onClick a second time after the view
        // is hidden.
        stopTimerTask();
        UserUtil.setIsWelcomeShowed(mContext, true);
        setVisibility(GONE);
        welcomeInterface.onFinish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 切换页面时底部圆点切换状态
     */
    @Override
    public void onPageSelected(int position) {
        // All dots are reset first, so exactly one is highlighted after the switch.
        iv_first.setImageResource(R.mipmap.ic_home_gray);
        iv_second.setImageResource(R.mipmap.ic_home_gray);
        iv_third.setImageResource(R.mipmap.ic_home_gray);
        switch (position) {
            case 0:
                // Leaving the last page cancels its countdown.
                stopTimerTask();
                iv_first.setImageResource(R.mipmap.ic_home_orange);
                break;
            case 1:
                stopTimerTask();
                iv_second.setImageResource(R.mipmap.ic_home_orange);
                break;
            case 2:
                startTimerTask();
                iv_third.setImageResource(R.mipmap.ic_home_orange);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages come from mViewList, so they are reused rather than inflated again.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

    }

    private Runnable mTimerTask = new Runnable() {

        @Override
        public void run() {
            // Checks the page at fire time, so nothing happens if another page is showing.
            if (vp_welcome.getCurrentItem() == 2) {
                bt_welcome.performClick();
            }
        }
    };

    private void stopTimerTask() {
        mHandler.removeCallbacks(mTimerTask);
        if (mTimeCount != null) {
            mTimeCount.finishTimeCount();
        }
    }

    private void startTimerTask() {
        // Clears any earlier task and countdown, so returning to the last page restarts the full
        // six seconds instead of running two timers.
        stopTimerTask();
        mHandler.postDelayed(mTimerTask, 1000 * 6);
        // Uses the same 6000 ms as the delayed task posted above.
        mTimeCount = new TimeCount(tv_time, 1000 * 6, 1000, "0");
        mTimeCount.start();
    }

    public interface WelcomeInterface {
        void onFinish();
    }
}
