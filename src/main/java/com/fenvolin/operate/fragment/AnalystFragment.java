/*
 * Shows an analyst's time entries in a pull-to-refresh list. setAnalystInfo stores the analyst and
 * appends the entries, then initVariable binds an AnalystAdapter over both. Pulling down reloads
 * nothing and only closes the spinner after a timer.
 */
package com.fenvolin.operate.fragment;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.AnalystAdapter;
import com.fenvolin.operate.base.BaseFragment;
import com.fenvolin.operate.model.AnalystInfoBean;
import com.fenvolin.operate.model.AnalystTimeBean;
import com.fenvolin.operate.utils.TimeCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：Analyst分析师
 */
public class AnalystFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Entries are only appended and never cleared here, so calling setAnalystInfo twice keeps both
     * batches.
     */
    private List<AnalystTimeBean> mList = new ArrayList<AnalystTimeBean>();

    private PullToRefreshListView lv_list;

    private AnalystAdapter mAdapter;

    @Override
    protected void initVariable() {
        // mList is never null, so in effect this checks that setAnalystInfo ran first; otherwise
        // no adapter is set. lv_list must already have been set by findViews.
        if (analystInfoBean != null && mList != null) {
            mAdapter = new AnalystAdapter(mContext, analystInfoBean, mList);
            lv_list.setAdapter(mAdapter);
        }
    }

    private AnalystInfoBean analystInfoBean;

    /**
     * analystTimeBeen must not be null, because addAll throws on a null collection.
     */
    public void setAnalystInfo(AnalystInfoBean analystInfoBean, List<AnalystTimeBean> analystTimeBeen) {
        this.analystInfoBean = analystInfoBean;
        mList.addAll(analystTimeBeen);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_analyst;
    }

    @Override
    protected void findViews(View rootView) {
        lv_list = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
    }

    @Override
    protected void setListensers() {
        lv_list.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Closes the refresh spinner from TimeCount's onFinish, with both arguments at 1000 ms; no
        // data is fetched.
        TimeCount timeCount = new TimeCount(1 * 1000, 1 * 1000) {
            @Override
            public void onFinish() {
                lv_list.onRefreshComplete();
            }
        };
        timeCount.start();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
