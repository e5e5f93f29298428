/*
 * Hosts the discover tabs in a ViewPager: circle, then a learning tab when UserUtil.isNoTrade is
 * false, then the integral mall. Each time this fragment is both visible and resumed it switches
 * the circle tab on and reloads its first page. A receiver registered in onStart clears the circle
 * and mall data when the logout-clear broadcast arrives, and it is unregistered in onDestroyView.
 */
package com.fenvolin.operate.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.PublicFragmentAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

    private LearnSpaceFragment learnSpaceFragment;
    private IntegralMallFragment integralMallFragment;
    private CirCleFragment cirCleFragment;
    private PublicFragmentAdapter adapter;

    private TabLayout tab_top;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab titles must match the order of the fragments list: title1 with the learning tab, title2
     * without it.
     */
    private String title1[] = {"圈子", "学习专区", "积分商城"};
    private String title2[] = {"圈子", "积分商城"};
    private String title[] = null;
    private boolean isVisivle;
    private boolean isResume;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisivle = true;
            if (isResume) {
                refreshView("Visible");
            }
        } else {
            isVisivle = false;
        }
    }


    /**
     * msg is not used. Setting isShow first is required, because initData does nothing while it is
     * false.
     */
    private void refreshView(String msg) {
        if (cirCleFragment != null) {
            cirCleFragment.setIsShow(true);
            cirCleFragment.initData(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isVisivle) {
            refreshView("onResume");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }
    @Override
    protected void initVariable() {

        integralMallFragment = new IntegralMallFragment();
        cirCleFragment = new CirCleFragment();
        fragments.add(cirCleFragment);

        // The tab set is fixed here when the view is set up, so a later change in isNoTrade does
        // not add or remove the learning tab.
        if (!UserUtil.isNoTrade(getActivity())) {
            learnSpaceFragment = new LearnSpaceFragment();
            fragments.add(learnSpaceFragment);
            title = title1;
        } else {
            title = title2;
        }

        fragments.add(integralMallFragment);
        adapter = new PublicFragmentAdapter(getActivity().getSupportFragmentManager(), fragments, title);
        // A limit of 3 keeps all 2 or 3 tabs alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        tab_top.setupWithViewPager(viewPager);

    }
    @Override
    protected int setContentView() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void findViews(View rootView) {
        tab_top = (TabLayout) rootView.findViewById(R.id.tab_top);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_page);
    }


    /**
     * The mall is always the last tab, so its index is 2 with the learning tab and 1 without,
     * decided by the same check as initVariable.
     */
    public void toIntegralMall() {
        if (!UserUtil.isNoTrade(getActivity())) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(1);
        }

    }
    @Override
    protected void setListensers() {

    }


    /**
     * Each child is cleared only if it has already been created by initVariable.
     */
    public void delFragmentData() {
        if (cirCleFragment != null) {
            cirCleFragment.clearData();
        }
        if (integralMallFragment != null) {
            integralMallFragment.clearData();
        }

    }

    private MyReceiver myReceiver;

    @Override
    public void onStart() {
        super.onStart();
        // Registered once until onDestroyView: a logout while another screen covers this one
        // (SettingActivity) must still clear the data.
        if (myReceiver == null) {
            IntentFilter filter = new IntentFilter("logout_clear_mall_action");
            myReceiver = new MyReceiver();
            getActivity().registerReceiver(myReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart. Setting the field to null lets the next onStart
        // register a fresh receiver.
        getActivity().unregisterReceiver(myReceiver);
        myReceiver = null;
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the logout-clear action is handled; any other action falls through the switch
            // with no effect.
            switch (intent.getAction()) {
                case "logout_clear_mall_action":
                    delFragmentData();
                    break;
            }

        }
    }

}
