/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, with optional titles taken
 * by index from a parallel array.
 */
package com.fenvolin.operate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages over a fixed list of fragments. The titles, when given, name the pages for a TabLayout.
 */
public class PublicFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    /**
     * May be null, as MyViewPagerAdapter passes; when set it needs an entry for every fragment, or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] mTitles;

    public PublicFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles == null ? null : mTitles[position];
    }
}
