/*
 * Shows a tab strip bound to a ViewPager whose pages come from PublicFragmentAdapter, which is
 * given the fragments list and four tab titles.
 */
package com.fenvolin.operate.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.PublicFragmentAdapter;
import com.fenvolin.operate.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TransactionNewFragment extends BaseFragment {
    private TabLayout tab_top;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] title = {"建仓", "持仓", "交易明细", "充值提现",};

    @Override
    protected int setContentView() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void findViews(View rootView) {
        tab_top = (TabLayout) rootView.findViewById(R.id.tab_top);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_page);
    }

    @Override
    protected void setListensers() {

    }

    @Override
    protected void initVariable() {
        PublicFragmentAdapter adapter = new PublicFragmentAdapter(getActivity().getSupportFragmentManager(), fragments, title);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild the page fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // Tab labels are taken from the adapter's page titles once the strip is bound to the
        // pager.
        tab_top.setupWithViewPager(viewPager);
    }
}
