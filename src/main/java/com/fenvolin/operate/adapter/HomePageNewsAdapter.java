/*
 * Renders each analyst-view news item into one row of item_home_type_analyst and shows a day
 * header above the first row of each new day. convert writes the title, product name, tag,
 * description and source, then turns add_time (Unix seconds) into a day string and an HH:mm time.
 * It compares that day with the previous item's day to decide whether tv_date shows. If either
 * timestamp fails to parse, the NumberFormatException is caught, so the row keeps its text but has
 * no header and an empty time.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.model.NewsItemBean;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.view.PercentView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新闻资讯主页：分析师观点列表项布局
 */
public class HomePageNewsAdapter extends BaseQuickAdapter<NewsItemBean,BaseViewHolder> {

    /**
     * These view fields are reassigned on every convert call, so they only ever point at the row
     * bound most recently and hold no per-row state.
     */
    public TextView tv_analyst;
    public TextView tv_date;
    public TextView tv_pro_name;
    public TextView tv_tag;
    public TextView tv_title;
    public TextView tv_describe;
    public TextView tv_time;
    public TextView tv_from;
    private PercentView pv_percent;
    /**
     * Shared by every row. Header decisions compare strings in this month-day format, so two items
     * count as the same day when their formatted strings are equal.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public HomePageNewsAdapter(@Nullable List<NewsItemBean> data) {
        super(R.layout.item_home_type_analyst, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItemBean bean) {

        tv_analyst = helper.getView(R.id.tv_analyst);
        tv_date = helper.getView(R.id.tv_date);
        tv_pro_name = helper.getView(R.id.tv_pro_name);
        tv_tag = helper.getView(R.id.tv_tag);
        tv_title = helper.getView(R.id.tv_title);
        tv_describe = helper.getView(R.id.tv_describe);
        tv_time = helper.getView(R.id.tv_time);
        tv_from = helper.getView(R.id.tv_from);
        pv_percent = helper.getView(R.id.pv_percent);

        //包括头布局 所以 position是相对于总的view而言的
        int position = helper.getLayoutPosition();


        try {
            if (bean != null) {


                String title = bean.getTitle();
                // Five placeholder characters are put in front of the title, so a title of "黄金"
                // becomes seven characters whose first five take up width but are drawn invisibly.
                SpannableStringBuilder builder = new SpannableStringBuilder("一一一一一"+title);
                //(0,5):前面的五个占位文字设为透明
                ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                // The placeholders keep their width but are not drawn.
                builder.setSpan(transparentSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_title.setText(builder);

                tv_pro_name.setText(bean.getPro_name());
                // A missing tag counts as empty (black, no text).
                String tag = bean.getTag() == null ? "" : bean.getTag();
                // Red is checked first, so a tag containing both kinds of character, such as "多空",
                // is coloured red. A tag with none of the four characters is black.
                if (tag.contains("多") || tag.contains("涨")) {
                    tv_tag.setTextColor(ContextCompat.getColor(mContext,R.color.buy_red));
                } else if (tag.contains("空") || tag.contains("跌")) {
                    tv_tag.setTextColor(ContextCompat.getColor(mContext,R.color.buy_green));
                } else {
                    tv_tag.setTextColor(ContextCompat.getColor(mContext,R.color.black));
                }
                tv_tag.setText(tag);

                tv_describe.setText(bean.getDescription());

                tv_from.setText(bean.getAdd_name());

                // up_percent is passed through ArithUtil.div with 100.0 and cast to float before
                // PercentView receives it.
                pv_percent.setUpPercent((float) ArithUtil.div(bean.getUp_percent(),100.0));


                // add_time holds seconds, so it is multiplied by 1000L to get the milliseconds
                // Date expects. Long.parseLong throws NumberFormatException for non-numeric or
                // null text, which the catch below handles.
                Date newDate = new Date(Long.parseLong(bean.getAdd_time()) * 1000L);
                String date = dateFormat.format(newDate);

                // The first position always gets a header, because it has no previous item to
                // compare against.
                if (position == 0) {
                    tv_analyst.setVisibility(View.GONE);
                    tv_date.setVisibility(View.VISIBLE);
                    tv_date.setText(date);
                } else {
                    // The previous item's day: a header shows where the day changes.
                    String segmentation = dateFormat.format(
                            new Date(Long.valueOf(getData().get(position - 1).getAdd_time()) * 1000));
                    // Example: the previous item formats to "03月01日" and this one to "03月02日", so
                    // this row shows "03月02日" as a header. Two items on the same day hide the
                    // header on the second one.
                    if (!date.equals(segmentation)) {


                        tv_analyst.setVisibility(View.GONE);
                        tv_date.setVisibility(View.VISIBLE);
                        tv_date.setText(date);
                    } else {

                        tv_analyst.setVisibility(View.GONE);
                        tv_date.setVisibility(View.GONE);
                    }
                }

                // This uses the same Date as the day header, so day and time always agree for a
                // row.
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
