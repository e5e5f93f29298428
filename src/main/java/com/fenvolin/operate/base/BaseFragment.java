/*
 * Keeps one view for the life of each fragment instance: the first onCreateView inflates and sets
 * it up, and every later call hands back the same view. mContext and myApplication are refreshed
 * on every call, including the reused ones.
 */
package com.fenvolin.operate.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.operate.R;

/**
 * 所有页面的基类：onCreateView 中依次 setContentView、findViews、setListensers、initVariable
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected MyApplication myApplication;
    /**
     * Kept after the fragment's view is destroyed, so the next onCreateView can return it instead
     * of inflating again.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The hosting activity's application must be MyApplication, or this cast throws
        // ClassCastException.
        myApplication = (MyApplication) getActivity().getApplication();
        // 页面被 ViewPager 移除后再次显示时沿用原来的布局，广播和数据不重复初始化
        if (rootView != null) {
            // A view that still has a parent cannot be added to another container, so it is
            // detached from the old one first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(setContentView(), container, false);
        findViews(rootView);
        setListensers();
        // Runs only on the first onCreateView, since later calls return before this point.
        initVariable();
        return rootView;
    }

    /**
     * @return 布局 id
     */
    protected abstract int setContentView();

    protected abstract void findViews(View rootView);

    protected abstract void setListensers();

    protected abstract void initVariable();

    /**
     * 跳转activity
     */
    protected void gotoActivity(Context context, Class<?> toActivityClass, Bundle bundle) {
        Intent intent = new Intent(context, toActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // The animation is set on the hosting activity, which performs the transition.
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.not_exit_push_left_out);
    }
}
