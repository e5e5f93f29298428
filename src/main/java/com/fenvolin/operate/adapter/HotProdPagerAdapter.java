/*
 * Splits a flat ProGroupBean list into ViewPager pages of mPageSize entries and shows each page's
 * first three entries in left, middle and right ProdItemViews. Page views are cached by page index
 * in mListViews, inflated on first instantiateItem and rebound on later ones. getItemPosition
 * returns POSITION_NONE, so setDataSource's notifyDataSetChanged makes the pager rebuild every
 * page from the refreshed mDatas. A tap on a slot is turned back into a flat index and passed to
 * HotProListener.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.view.ProdItemView;

import java.util.ArrayList;
import java.util.List;

public class HotProdPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * One slot per page; a null slot means that page has not been inflated yet. init only ever
     * adds slots, so the list can hold more slots than getCount after the data shrinks.
     */
    private List<View> mListViews = new ArrayList<>();
    private List<ProGroupBean> mDatas = new ArrayList<>();
    private int mPageSize;
    private HotProListener mListener;


    public HotProdPagerAdapter(Context context, int pageSize, List<ProGroupBean> list, HotProdPagerAdapter.HotProListener listener) {
        mContext = context;
        mPageSize = pageSize;
        mListener = listener;
        init(list);
    }

    public void setDataSource(List<ProGroupBean> list){
        init(list);
        notifyDataSetChanged();
    }

    /**
     * Padding mListViews with nulls up to getCount lets getItemView call set(position, ...)
     * without an index error. For example, 7 items with pageSize 3 make 3 pages and therefore 3
     * slots.
     */
    private void init(List<ProGroupBean> list){
        mDatas.clear();
        mDatas.addAll(list);
        for (int i=0;i < getCount();i++){
            if (mListViews.size() < i + 1){
                mListViews.add(null);
            }
        }
    }

    /**
     * The page is inflated with no parent because instantiateItem adds it to the container itself.
     */
    private View getItemView(int position,View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.view_hot_prod, null);
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
            mListViews.set(position, convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(position);
        return convertView;
    }

    @Override
    public int getCount() {
       // This is a ceiling division: 7 items with pageSize 3 give 3 pages, 6 give 2, and an empty
       // list gives 0. mPageSize must be non-zero.
       return  mDatas.size() % mPageSize == 0 ? mDatas.size() / mPageSize : mDatas.size() / mPageSize + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes ViewPager destroy and re-create every page after
        // notifyDataSetChanged, which sends the cached views back through getItemView and rebinds
        // them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The cached view itself is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        container.addView(getItemView(position,mListViews.get(position)));
        return mListViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position));

    }

    class ViewHolder implements View.OnClickListener {
        private ProdItemView pv_item_left;
        private ProdItemView pv_item_middle;
        private ProdItemView pv_item_right;
        private View v_hot_prod_0;
        private View v_hot_prod_1;
        private int mPosition;

        private void findViews(View rootView){
            pv_item_left = (ProdItemView) rootView.findViewById(R.id.pv_item_left);
            pv_item_middle = (ProdItemView) rootView.findViewById(R.id.pv_item_middle);
            pv_item_right = (ProdItemView) rootView.findViewById(R.id.pv_item_right);

            pv_item_left.setOnClickListener(this);
            pv_item_middle.setOnClickListener(this);
            pv_item_right.setOnClickListener(this);


            v_hot_prod_0 = rootView.findViewById(R.id.v_hot_prod_0);
            v_hot_prod_1 = rootView.findViewById(R.id.v_hot_prod_1);
        }

        private void setData(int position){
            mPosition = position;
            // Page p covers flat indexes p*mPageSize, +1 and +2. For example, page 1 with pageSize
            // 3 shows items 3, 4 and 5.
            int ltIndex = position * mPageSize,
                    midIndex = ltIndex + 1,
                    rtIndex = midIndex + 1;
            if (mDatas.size() > ltIndex) {
                pv_item_left.setText(mDatas.get(ltIndex));
            }else {
                pv_item_left.clear();
            }

            // The dividers use INVISIBLE rather than GONE, so the three-slot layout keeps its
            // spacing on a short last page.
            if (mDatas.size() > midIndex) {
                v_hot_prod_0.setVisibility(View.VISIBLE);
                pv_item_middle.setText(mDatas.get(midIndex));
            }else {
                pv_item_middle.clear();
                v_hot_prod_0.setVisibility(View.INVISIBLE);
            }

            if (mDatas.size() > rtIndex) {
                v_hot_prod_1.setVisibility(View.VISIBLE);
                pv_item_right.setText(mDatas.get(rtIndex));
            }else {
                v_hot_prod_1.setVisibility(View.INVISIBLE);
                pv_item_right.clear();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Each case uses the same index arithmetic as setData, so a tap reaches the bean
                // drawn in that slot.
                case R.id.pv_item_left: clickItem(mPosition * mPageSize); break;
                case R.id.pv_item_middle: clickItem(mPosition * mPageSize + 1); break;
                case R.id.pv_item_right: clickItem(mPosition * mPageSize + 2); break;
            }
        }

        private void clickItem(int position){
            // A cleared slot on a short last page maps past the end of mDatas, so this check makes
            // tapping it do nothing.
            if (mDatas.size() > position) {
                mListener.onClickPro(mDatas.get(position));
            }
        }


    }

    interface HotProListener{
        void onClickPro(ProGroupBean bean);
    }
}
