/*
 * Drives the home screen's ListView with a fixed set of rows: a banner and profit header, a
 * hot-product pager, a live-guide row with a rolling profit broadcast, and a row that switches
 * between recommendation and news lists. Callers push data through the set and add methods. These
 * copy it into lists the adapter holds, or into mDatas, and then call notifyDataSetChanged.
 * getView then picks a holder by view type, and the holders read those shared lists when they
 * bind. One-shot flags for the banner, the live image and the broadcast stop ordinary rebinds from
 * reloading those widgets until setRefreshBannerImage or setLiveInfo arms them again. User actions
 * leave through HomeListener, except news item taps, which open WebViewActivity directly.
 */
package com.fenvolin.operate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.constant.NetConstantValue;
import com.fenvolin.operate.model.ADInfo;
import com.fenvolin.operate.model.HomeRecommItemModel;
import com.fenvolin.operate.model.NewsItemBean;
import com.fenvolin.operate.model.OrderListItemBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ProfitItemBean;
import com.fenvolin.operate.model.ResGuideLiveBean;
import com.fenvolin.operate.net.base.NetCheck;
import com.fenvolin.operate.net.base.XUtilsManager;
import com.fenvolin.operate.utils.TimeCount;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.CirclePageIndicator;
import com.fenvolin.operate.view.ImageCycleView;
import com.fenvolin.operate.view.RollingProfitView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The row count comes from getCount and getItemViewType, not from the size of mDatas; the news
 * items in mDatas are shown by a nested RecyclerView inside one row.
 */
public class HomeAdapter extends CommonAdapter<NewsItemBean> {
    private List<ProfitItemBean> mProfitList = new ArrayList<>();
    private List<ProGroupBean> mHotProList = new ArrayList<>();
    private ArrayList<ADInfo> mImageList = new ArrayList<>();
    private List<HomeRecommItemModel> recommList = new ArrayList<>() ;
    /**
     * When true, the next head bind reloads the banner; the head holder then clears it so rebinds
     * on scroll do not reset the cycling view. setImageList does not set it, so new banner data
     * shows only once setRefreshBannerImage(true) has been called.
     */
    private boolean isRefreshBannerImage = true;
    /**
     * Armed by setLiveInfo and cleared once the broadcast view has been fed, so later binds of the
     * guide row do not restart the rolling list.
     */
    private boolean isRefreshRolling = true;
    /**
     * Armed by setLiveInfo and cleared after the live image is loaded, so the image is not
     * reloaded on every bind.
     */
    private boolean isRefreshLiveImage = true;
    private final int FRONT_FIXED_ITEM_COUNT = 3;  //item不确定部分的前面的固定item数量
    private BitmapUtils mBitmaputils;
    private HomeListener mHomeListener;
    /**
     * Data for the guide row; while it is null that row binds nothing.
     */
    private ResGuideLiveBean mLiveBean;
    private int newsType = 6;

    /**
     * The base adapter starts with a fresh empty list; news arrives later through setNewsList or
     * addNewsList.
     */
    public HomeAdapter(Context context, HomeListener listener) {
        super(context, new ArrayList());
        mHomeListener = listener;
        mBitmaputils = XUtilsManager.getInstance(mContext).getBitmapUtils();
    }

    public void setProfitList(List<ProfitItemBean> datas) {
        mProfitList.clear();
        mProfitList.addAll(datas);
        notifyDataSetChanged();
    }

    public void setHotProList(List<ProGroupBean> datas) {
        mHotProList.clear();
        mHotProList.addAll(datas);
        notifyDataSetChanged();
    }

    public void setImageList(ArrayList<ADInfo> datas) {
        mImageList.clear();
        mImageList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The list is updated in place rather than replaced, because the nested news RecyclerView
     * adapter is built on this same list object in NewInfoViewHolder.findViews.
     */
    public void setNewsList(List<NewsItemBean> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page without clearing, keeping the indices of existing items.
     */
    public void addNewsList(List<NewsItemBean> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Re-arms both one-shot flags so the next guide-row bind reloads the live image and feeds the
     * rolling broadcast from the new bean.
     */
    public void setLiveInfo(ResGuideLiveBean liveBean) {
        isRefreshRolling = true;
        isRefreshLiveImage = true;
        mLiveBean = liveBean;
        notifyDataSetChanged();
    }

    public ResGuideLiveBean getmLiveBean() {
        return mLiveBean;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getHotProSize() - 1.
     */
    public ProGroupBean getHotProItem (int position) {
        return mHotProList.get(position);
    }

    public int getHotProSize() {
        return mHotProList.size();
    }

    public boolean isHotProEmpty() {
        return mHotProList.isEmpty();
    }

    public boolean isProfitEmpty() {
        return mProfitList.isEmpty();
    }

    public boolean isImageEmpty() {
        return mImageList.isEmpty();
    }

    public void setRefreshBannerImage(boolean refreshBannerImage) {
        this.isRefreshBannerImage = refreshBannerImage;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
        this.notifyDataSetChanged();
    }

    /**
     * Updated in place for the same reason as setNewsList: the recommendation RecyclerView adapter
     * holds this list object.
     */
    public void setRecommList(List<HomeRecommItemModel> data){
        this.recommList.clear();
        this.recommList.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always four rows, however many news items exist: positions 0 to 2 are fixed, and
        // position 3 hosts the whole switchable news and recommendation block.
        return FRONT_FIXED_ITEM_COUNT + 1; // (HeadViewHolder; HotProViewHolder; GuideLiveViewHolder; NewInfoViewHolder)
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0 to getViewTypeCount() -
        // 1, so this must stay at least 6 while type 5 is returned.
        return FRONT_FIXED_ITEM_COUNT + 3; //(HeadViewHolder; HotProViewHolder; MarketViewHolder; NewInfoViewHolder; MessageViewHolder; GuideLiveViewHolder)
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: position 0 gives type 0 (head), 1 gives type 1 (hot products), 2 gives type 5
        // (guide live), and 3 or more gives type 3 (news block).
        if(position < 2){
            return position;
        }
        if(position == 2){
            return 5;
        }
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder headViewHolder;
        HotProViewHolder hotProViewHolder;
        NewInfoViewHolder newInfoViewHolder;
        MarketViewHolder marketViewHolder;
        MessageViewHolder messageViewHolder;
        GuideLiveViewHolder guideLiveViewHolder;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    headViewHolder = new HeadViewHolder();
                    convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_home_type_head, parent, false);
                    headViewHolder.findViews(convertView);
                    convertView.setTag(headViewHolder);
                } else {
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }
                headViewHolder.setData();
                break;

            case 1:
                if (convertView == null) {
                    hotProViewHolder = new HotProViewHolder();
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_home_type_hot_pro, parent, false);
                    hotProViewHolder.findViews(convertView);
                    convertView.setTag(hotProViewHolder);
                } else {
                    hotProViewHolder = (HotProViewHolder) convertView.getTag();
                }
                hotProViewHolder.setData();
                break;

            case 2:
                if (convertView == null) {
                    marketViewHolder = new MarketViewHolder();
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_home_type_market, parent, false);
                    marketViewHolder.findViews(convertView);
                    convertView.setTag(marketViewHolder);
                } else {
                    marketViewHolder = (MarketViewHolder) convertView.getTag();
                }
                marketViewHolder.setData(mDatas.get(position - FRONT_FIXED_ITEM_COUNT), position - FRONT_FIXED_ITEM_COUNT);
                break;

            case 3:
//                推荐+新闻（语讯投教）模块
                if (convertView == null) {
                    newInfoViewHolder = new NewInfoViewHolder();
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_home_news_switch, parent, false);
                    newInfoViewHolder.findViews(convertView);
                    convertView.setTag(newInfoViewHolder);

                } else {
                    newInfoViewHolder = (NewInfoViewHolder) convertView.getTag();
                }
                // Row positions are shifted by FRONT_FIXED_ITEM_COUNT to become mDatas indices, so
                // row 3 becomes index 0.
                newInfoViewHolder.setData(position - FRONT_FIXED_ITEM_COUNT);
                break;

            case 4:
                if (convertView == null) {
                    messageViewHolder = new MessageViewHolder();
                    convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_home_type_message, parent, false);
                    messageViewHolder.findViews(convertView);
                    convertView.setTag(messageViewHolder);
                } else {
                    messageViewHolder = (MessageViewHolder) convertView.getTag();
                }
                messageViewHolder.setData(mDatas.get(position - FRONT_FIXED_ITEM_COUNT), position - FRONT_FIXED_ITEM_COUNT);
                break;

            case 5:
                if (convertView == null) {
                    guideLiveViewHolder = new GuideLiveViewHolder();
                    convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_home_guide_live, parent, false);
                    guideLiveViewHolder.findViews(convertView);
                    convertView.setTag(guideLiveViewHolder);
                } else {
                    guideLiveViewHolder = (GuideLiveViewHolder) convertView.getTag();
                }
                guideLiveViewHolder.setData();
                break;
        }
        return convertView;
    }

    /**
     * The context must be an Activity, since it is cast to one to apply the slide transition after
     * startActivity; a null bundle starts the activity with no extras.
     */
    protected void gotoActivity(Context mContext, Class<?> toActivityClass, Bundle bundle) {
        Intent intent = new Intent(mContext, toActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
            R.anim.not_exit_push_left_out);
    }

    /**
     * Binds the banner, the first profit rate and the guide entry, and also acts as the
     * ImageCycleView's image loader and click listener.
     */
    class HeadViewHolder implements ImageCycleView.ImageCycleViewListener, View.OnClickListener {
        private ImageCycleView icv_image;
        private ImageView iv_head;
        private View rl_profit;
        private View rl_profit_list;
        private View rl_new_school;
        private TextView tv_profit_first_value;

        private void findViews(View rootView) {
            icv_image = (ImageCycleView) rootView.findViewById(R.id.icv_image);
            iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
            tv_profit_first_value = (TextView) rootView.findViewById(R.id.tv_profit_first_value);
            rl_profit = rootView.findViewById(R.id.rl_profit);
            rl_profit_list = rootView.findViewById(R.id.rl_profit_list);
            rl_new_school = rootView.findViewById(R.id.rl_new_school);
            iv_head.setOnClickListener(this);
            rl_profit_list.setOnClickListener(this);
            rl_new_school.setOnClickListener(this);
        }

        private void setData() {
            //没有交易记录隐藏我不懂就请教
            if(UserUtil.isNoTrade(mContext)){
                rl_new_school.setVisibility(View.GONE);
            }else{
                rl_new_school.setVisibility(View.VISIBLE);
            }
            // Only the first profit entry is shown; with an empty list the text view keeps
            // whatever it already showed.
            if (!mProfitList.isEmpty()) {
                ProfitItemBean profitItemBean = mProfitList.get(0);
                tv_profit_first_value.setText(profitItemBean.getLv() + "%");
            }

            // Two or more images go to the cycling view; exactly one is shown in a static
            // ImageView, which is why the iv_head click reads mImageList.get(0).
            if (isRefreshBannerImage && !mImageList.isEmpty()) {
                if (mImageList.size() > 1) {
                    icv_image.setVisibility(View.VISIBLE);
                    iv_head.setVisibility(View.GONE);
                    icv_image.setImageResources(mImageList, this);
                } else {
                    icv_image.setVisibility(View.GONE);
                    iv_head.setVisibility(View.VISIBLE);
                    mBitmaputils.display(iv_head, mImageList.get(0).getImg());
                }
                isRefreshBannerImage = false;
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            mBitmaputils.display(imageView, imageURL);
        }

        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
            mHomeListener.onClickBanner(info.getUrl());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_head:
                    // iv_head is visible only when the list held exactly one image at load time.
                    mHomeListener.onClickBanner(mImageList.get(0).getUrl());
                    break;

                case R.id.rl_profit_list:
                    mHomeListener.onClickProfit(mProfitList);
                    break;

                case R.id.rl_new_school:
                    mHomeListener.onClickNewSchool();
                    break;
            }
        }
    }

    /**
     * The pager adapter is created on the first bind and reused afterwards, handed the same
     * mHotProList each time through setDataSource.
     */
    class HotProViewHolder implements HotProdPagerAdapter.HotProListener {
        private final int PAGE_SIZE = 3;
        private ViewPager vp_hot_prod;
        private CirclePageIndicator cpi_indicator;
        private HotProdPagerAdapter pagerAdapter;

        private void findViews(View rootView) {
            vp_hot_prod = (ViewPager) rootView.findViewById(R.id.vp_hot_prod);
            cpi_indicator = (CirclePageIndicator) rootView.findViewById(R.id.cpi_indicator);
        }

        private void setData() {
            if (pagerAdapter == null) {
                pagerAdapter = new HotProdPagerAdapter(mContext, PAGE_SIZE, mHotProList, this);
                vp_hot_prod.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setDataSource(mHotProList);
            }

            // The page indicator shows only when there are more than PAGE_SIZE products: with 4
            // products it shows, with 3 it is hidden.
            if (mHotProList.size() > PAGE_SIZE) {
                cpi_indicator.setVisibility(View.VISIBLE);
                cpi_indicator.setViewPager(vp_hot_prod);
            } else {
                cpi_indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClickPro(ProGroupBean item) {
            mHomeListener.onClickHotPro(item);
        }
    }


    /**
     * Holds two RecyclerViews toggled by radio buttons, one for recommendations from recommList
     * and one for news from mDatas. Both nested adapters are built on the outer adapter's own list
     * objects, so in-place updates by setRecommList and setNewsList reach them on the next bind.
     */
    class NewInfoViewHolder implements View.OnClickListener {
        RecyclerView rv_home_news;
        RecyclerView rv_home_recomm;
        HomePageNewsAdapter adapter;
        HomeRecommAdapter recommAdapter;
        RadioButton rb_chance;
        private void findViews(View rootView) {
            rb_chance = (RadioButton) rootView.findViewById(R.id.rb_chance);
            rv_home_recomm = (RecyclerView) rootView.findViewById(R.id.rv_home_recomm);
            rv_home_news = (RecyclerView) rootView.findViewById(R.id.rv_home_news);
            // Each RecyclerView needs a layout manager before it can lay out items.
            rv_home_recomm.setLayoutManager(new LinearLayoutManager(mContext));
            rv_home_news.setLayoutManager(new LinearLayoutManager(mContext));
            rootView.findViewById(R.id.rb_recomm).setOnClickListener(this);
            rootView.findViewById(R.id.rb_chance).setOnClickListener(this);
            adapter =  new HomePageNewsAdapter(mDatas);
            recommAdapter = new HomeRecommAdapter(recommList);
            rv_home_recomm.setAdapter(recommAdapter);
            rv_home_news.setAdapter(adapter);
            // Users flagged by UserUtil.isNoTrade do not get the news tab button.
            if(UserUtil.isNoTrade(mContext)){
                rb_chance.setVisibility(View.GONE);
            }else{
                rb_chance.setVisibility(View.VISIBLE);
            }
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A negative position is ignored.
                    if (position >= 0) {
                        Bundle bundle = new Bundle();
                        NewsItemBean bean = (NewsItemBean) adapter.getItem(position);
                        // The detail page URL is built from the item id. A data_type of "3" titles
                        // the page with the item's tag; any other type uses the fixed title.
                        String url = NetConstantValue.getNewsInfoUrl(bean.getId(), mContext);
                        bundle.putString("url", url);
                        if("3".equals(bean.getData_type())){
                            bundle.putString("title", bean.getTag());
                        }else{
                            bundle.putString("title", "交易机会");
                        }
                        bundle.putInt("mode", 2);
                        gotoActivity(mContext, WebViewActivity.class, bundle);
                    }
                }
            });
            recommAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps on child views are forwarded as a recommendation buy, and skipped if no
                    // listener is set.
                    HomeRecommItemModel item = (HomeRecommItemModel) adapter.getData().get(position);
                    if (mHomeListener != null) {
                        mHomeListener.onClickRecommBuy(item);
                    }
                }
            });
        }

        /**
         * findViews creates both nested adapters, so on a bound holder this takes the notify
         * branches; setNewData is handed mDatas itself.
         */
        private void setData(int position){
            if(recommAdapter != null){
                recommAdapter.notifyDataSetChanged();
            }else{
                recommAdapter = new HomeRecommAdapter(recommList);
            }
            if(adapter  != null){
                adapter.setNewData(mDatas);
                adapter.notifyDataSetChanged();
            }else{
                adapter =  new HomePageNewsAdapter(mDatas);
            }

        }

        /**
         * Switches which list is visible. The outer notify makes the ListView rebind, and the news
         * tab also refreshes its nested adapter.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rb_recomm:
                    rv_home_recomm.setVisibility(View.VISIBLE);
                    rv_home_news.setVisibility(View.GONE);
                    HomeAdapter.this.notifyDataSetChanged();
                    break;
                case R.id.rb_chance:
                    rv_home_news.setVisibility(View.VISIBLE);
                    rv_home_recomm.setVisibility(View.GONE);
                    HomeAdapter.this.notifyDataSetChanged();
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Binds one news item as a timeline entry, with a day header shown only where the day changes.
     */
    class MessageViewHolder {
        public TextView tv_analyst;
        public TextView tv_date;
        public TextView tv_tag;
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_from;
        /**
         * Each holder keeps its own formatter instances, since SimpleDateFormat holds mutable
         * state.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

        private void findViews(View rootView) {
            tv_analyst = (TextView) rootView.findViewById(R.id.tv_analyst);
            tv_date = (TextView) rootView.findViewById(R.id.tv_date);
            tv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_from = (TextView) rootView.findViewById(R.id.tv_from);

        }

        private void setData(NewsItemBean news, int position) {
            try {
                if (news != null) {
                    String title = news.getTitle();
                    String tag = news.getTag() == null ? "" : news.getTag();
                    // With tag "AB" and title "T", the text is "AB一T", and the span over indices 0
                    // to 3 makes "AB一" transparent. The title keeps that blank width at its start
                    // while tv_tag shows the tag visibly. A null tag becomes empty, so only the
                    // joining character is hidden.
                    SpannableStringBuilder builder = new SpannableStringBuilder(tag + "一" + title);
                    ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                    builder.setSpan(transparentSpan, 0, tag.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title.setText(builder);
                    tv_tag.setText(tag);
                    tv_from.setText(news.getAdd_name());
                    // add_time holds epoch seconds; multiplying by 1000 gives the milliseconds
                    // Date expects.
                    Date newDate = new Date(Long.parseLong(news.getAdd_time()) * 1000);
                    String date = dateFormat.format(newDate);
                    // The first item always shows the analyst label and the date. A later item
                    // shows the date only when it differs from the day of the previous item in
                    // mDatas, so items from the same day share one header. position here is an
                    // mDatas index, not a row position.
                    if (position == 0) {
                        tv_analyst.setVisibility(View.VISIBLE);
                        tv_date.setVisibility(View.VISIBLE);
                        tv_date.setText(date);
                    } else {
                        Date oldDate = new Date(Long.valueOf(mDatas.get(position - 1).getAdd_time()) * 1000);
                        String oldDateStr = dateFormat.format(oldDate);
                        if (!date.equals(oldDateStr)) {
                            tv_analyst.setVisibility(View.GONE);
                            tv_date.setVisibility(View.VISIBLE);
                            tv_date.setText(date);
                        } else {
                            tv_analyst.setVisibility(View.GONE);
                            tv_date.setVisibility(View.GONE);
                        }
                    }
                    tv_time.setText(timeFormat.format(newDate));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                tv_analyst.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);
                tv_time.setText("");
            }
        }
    }

    /**
     * Binds a vote item: a countdown to its deadline, up and down percentages, and the vote
     * buttons. It keeps the bound item and its index for the click handler.
     */
    class MarketViewHolder implements View.OnClickListener {
        public TextView tv_analyst;
        public TextView tv_date;
        public TextView tv_title;
        public TextView tv_describe;
        public TextView tv_hour;
        public TextView tv_minite;
        public TextView tv_second;
        public TextView tv_up_percent;
        public TextView tv_down_percent;
        public View bt_vote_up;
        public View bt_vote_down;
        private TimeCount timeCount;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        private NewsItemBean itemBean;
        private int mPosition;
        /**
         * Vote states as stored in NewsItemBean.getVote: none, up and down.
         */
        private final String NO_VOTE = "0";
        private final String VOTE_UP = "1";
        private final String VOTE_DOWN = "-1";
        private void findViews(View rootView) {
            tv_analyst = (TextView) rootView.findViewById(R.id.tv_analyst);
            tv_date = (TextView) rootView.findViewById(R.id.tv_date);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_describe = (TextView) rootView.findViewById(R.id.tv_describe);
            tv_hour = (TextView) rootView.findViewById(R.id.tv_hour);
            tv_minite = (TextView) rootView.findViewById(R.id.tv_minite);
            tv_second = (TextView) rootView.findViewById(R.id.tv_second);
            tv_up_percent = (TextView) rootView.findViewById(R.id.tv_up_percent);
            tv_down_percent = (TextView) rootView.findViewById(R.id.tv_down_percent);
            bt_vote_up = rootView.findViewById(R.id.bt_vote_up);
            bt_vote_down = rootView.findViewById(R.id.bt_vote_down);
            bt_vote_up.setOnClickListener(this);
            bt_vote_down.setOnClickListener(this);
        }

        private void setData(NewsItemBean news, int position) {
            if (news != null) {
                try {
                    itemBean = news;
                    mPosition = position;
                    tv_title.setText(news.getTitle());
                    tv_describe.setText(news.getDescription());
                    // Only the first bind of this holder creates and starts the timer; the
                    // deadline is read as seconds and converted to milliseconds.
                    if (timeCount == null) {
                        timeCount = new TimeCount(Long.parseLong(news.getDeadline()) * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // For 3,723,000 ms left: 3723 s gives 1 hour, 3723 % 3600 = 123
                                // then 123 / 60 = 2 minutes, and 3723 % 60 = 3 seconds, shown as
                                // "01", "02", "03". Hours of three or more digits are shown
                                // unpadded.
                                String hour = String.valueOf(millisUntilFinished / 1000 / 60 / 60);
                                String minite = String.valueOf(millisUntilFinished / 1000 % 3600 / 60);
                                String second = String.valueOf(millisUntilFinished / 1000 % 60);
                                tv_hour.setText(hour.length() <= 1 ? "0" + hour : hour);
                                tv_minite.setText(minite.length() <= 1 ? "0" + minite : minite);
                                tv_second.setText(second.length() <= 1 ? "0" + second : second);
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the digits are hidden but keep their
                                // layout space.
                                tv_hour.setVisibility(View.INVISIBLE);
                                tv_minite.setVisibility(View.INVISIBLE);
                                tv_second.setVisibility(View.INVISIBLE);
                            }
                        };
                        timeCount.start();
                    }
                    // The down share is derived as 100 minus the up share: an up share of 62 gives
                    // a down share of 38.
                    setVoteStatus();
                    tv_up_percent.setText(news.getUp_percent() + "%");
                    tv_down_percent.setText((100 - news.getUp_percent()) + "%");
                    Date newDate = new Date(Long.parseLong(news.getAdd_time()) * 1000);
                    String date = dateFormat.format(newDate);
                    if (position == 0) {
                        tv_analyst.setVisibility(View.VISIBLE);
                        tv_date.setVisibility(View.VISIBLE);
                        tv_date.setText(date);
                    } else {
                        Date oldDate = new Date(Long.valueOf(mDatas.get(position - 1).getAdd_time()) * 1000);
                        String oldDateStr = dateFormat.format(oldDate);
                        if (!date.equals(oldDateStr)) {
                            tv_analyst.setVisibility(View.GONE);
                            tv_date.setVisibility(View.VISIBLE);
                            tv_date.setText(date);
                        } else {
                            tv_analyst.setVisibility(View.GONE);
                            tv_date.setVisibility(View.GONE);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tv_analyst.setVisibility(View.GONE);
                    tv_date.setVisibility(View.GONE);
                }
            }
        }

        /**
         * In the up or down state the opposite button is disabled, so only the chosen side stays
         * active. A vote value matching none of the three constants leaves the buttons as they
         * were.
         */
        private void setVoteStatus() {
            switch (itemBean.getVote()) {
                case NO_VOTE:
                    bt_vote_up.setEnabled(true);
                    bt_vote_up.setSelected(false);
                    bt_vote_down.setEnabled(true);
                    bt_vote_down.setSelected(false);
                    break;

                case VOTE_UP:
                    bt_vote_up.setEnabled(true);
                    bt_vote_up.setSelected(true);
                    bt_vote_down.setSelected(false);
                    bt_vote_down.setEnabled(false);
                    break;

                case VOTE_DOWN:
                    bt_vote_down.setEnabled(true);
                    bt_vote_down.setSelected(true);
                    bt_vote_up.setSelected(false);
                    bt_vote_up.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onClick(View v) {

            // Checks run in order. A logged-out user is sent to login (isToLogin true) first, an
            // existing vote blocks a second one, and a missing network blocks sending. Only then
            // is the local vote set and the buttons updated, before the listener is told, so the
            // screen shows the vote without waiting on the listener.
            if (!UserUtil.getIsLogin(mContext)) {
                mHomeListener.onClickVote(true, NO_VOTE, mPosition);

            } else if (!NO_VOTE.equals(itemBean.getVote())) {
                ToastUtil.showToast(mContext, "请不要重复操作哦!");

            } else if (!NetCheck.isNetConnected(mContext)) {
                ToastUtil.showToast(mContext, "请检查网络");

            } else {
                switch (v.getId()) {
                    case R.id.bt_vote_up:
                        itemBean.setVote(VOTE_UP);
                        setVoteStatus();
                        mHomeListener.onClickVote(false, VOTE_UP, mPosition);
                        break;

                    case R.id.bt_vote_down:
                        itemBean.setVote(VOTE_DOWN);
                        setVoteStatus();
                        mHomeListener.onClickVote(false, VOTE_DOWN, mPosition);
                        break;
                }
            }

        }
    }

    /**
     * Shows the live entry image and feeds the rolling profit broadcast, each once per arming by
     * setLiveInfo.
     */
    class GuideLiveViewHolder implements View.OnClickListener {
        private ImageView iv_live_image;
        private ImageView iv_profit_image;
        private RollingProfitView rpv_brocast;

        private void findViews(View rootView) {
            iv_live_image = (ImageView) rootView.findViewById(R.id.iv_live_image);
            iv_profit_image = (ImageView) rootView.findViewById(R.id.iv_profit_image);
            rpv_brocast = (RollingProfitView) rootView.findViewById(R.id.rpv_brocast);
            iv_live_image.setOnClickListener(this);
        }

        private void setData() {
            // Any exception while walking the response, data and live chain, such as a missing
            // level, is caught and printed, leaving the row as it was.
            try{
                if(mLiveBean != null){
                    if (isRefreshLiveImage) {
                        mBitmaputils.display(iv_live_image,
                                mLiveBean.getResponse().getData().getLive().getIndex_img());
                        isRefreshLiveImage = false;
                    }
                    List<OrderListItemBean> itemList = mLiveBean.getResponse().getData().getProfit_broadcast();
                    if (isRefreshRolling && itemList != null && itemList.size() > 0) {
                        //只有一条数据时复制一份，保证滚动控件至少有两条
                        if (itemList.size() < 2) {
                            // This adds into the list held by mLiveBean itself, so the bean keeps
                            // the doubled list; clearing isRefreshRolling stops it doubling again
                            // on later binds.
                            itemList.addAll(itemList);
                        }
                        rpv_brocast.setData(itemList);
                        isRefreshRolling = false;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // The tapped view is passed on as it is; only iv_live_image has this listener.
            mHomeListener.onClickLive(v);
        }
    }

    /**
     * Callbacks the host screen implements for banner, vote, profit, hot product, live, guide and
     * recommendation taps. In onClickVote, isToLogin true means the user must log in before
     * voting.
     */
    public interface HomeListener {
        void onClickBanner(String weburl);
        void onClickVote(boolean isToLogin, String vote, int position);
        void onClickProfit(List<ProfitItemBean> list);
        void onClickHotPro(ProGroupBean item);
        void onClickLive(View v);
        void onClickNewSchool();
        void onClickRecommBuy(HomeRecommItemModel item);
    }
}
