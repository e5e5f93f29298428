package com.fenvolin.operate.adapter;

import android.support.v4.app.Fragment;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The main and live screens' pager: PublicFragmentAdapter without page titles.
 */
public class MyViewPagerAdapter extends PublicFragmentAdapter {

    /**
     * Null titles make getPageTitle return null for every page.
     */
    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
