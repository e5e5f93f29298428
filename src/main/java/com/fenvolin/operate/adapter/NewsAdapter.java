/*
 * Feeds a list of news items into a ListView, choosing one of three row layouts for each item from
 * its data_type and binding it with a matching holder. getView inflates a layout only when no
 * recycled view is given, stores the holder in the view's tag, and rebinds it on every call. Every
 * holder reads the shared newsList and the previous item's add_time to decide whether to show a
 * day header, so how rows look depends on list order. The first row also shows the analyst label.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.NewsItemBean;
import com.fenvolin.operate.utils.ArithUtil;
import com.fenvolin.operate.view.PercentView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 资讯的Adapter
 */
public class NewsAdapter extends BaseAdapter{

	/**
	 * Used to inflate row layouts and to resolve colours.
	 */
	private Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged. It must not be null, because getCount calls size on it.
     */
    private List<NewsItemBean> newsList=null;
     
    public NewsAdapter(Context context, List<NewsItemBean> newsList) {
        this.mContext = context;
        this.newsList = newsList;

    }
    
    @Override
    public int getCount() {
        return this.newsList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return this.newsList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when items are inserted or
        // removed.
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Maps data_type "1", "2" and "3" to view types 0, 1 and 2, matching the count of 3 below
    	// and the cases in getView. A non-numeric data_type throws NumberFormatException here.
    	return Integer.parseInt(newsList.get(position).getData_type())-1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so that ListView only
        // recycles rows of the same type.
        return 3;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	switch (getItemViewType(position)) {
		case 0://市场资讯
			MarketViewHolder marketViewHolder;
			// ListView hands back only a view of the same type, so the tag of a recycled view is a
			// MarketViewHolder here.
			if (convertView == null) {
				marketViewHolder = new MarketViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_market, parent, false);
				marketViewHolder.findViews(convertView);
				convertView.setTag(marketViewHolder);
			} else {
				marketViewHolder = (MarketViewHolder) convertView.getTag();
			}
			// The position is passed so the holder can compare this item's day with the previous
			// item's day.
			marketViewHolder.setData(newsList.get(position),position);
			
			break;

		case 1://分析师观点
			AnalystViewHolder analystViewHolder;
			if (convertView == null) {
				analystViewHolder = new AnalystViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_analyst, parent, false);
				analystViewHolder.findViews(convertView);
				convertView.setTag(analystViewHolder);
			} else {
				analystViewHolder = (AnalystViewHolder) convertView.getTag();
			}
			analystViewHolder.setData(newsList.get(position), position);
			
			break;

		case 2://观点留言板
			MessageViewHolder messageViewHolder;
			if (convertView == null) {
				messageViewHolder = new MessageViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type_message, parent, false);
				messageViewHolder.findViews(convertView);
				convertView.setTag(messageViewHolder);
			} else {
				messageViewHolder = (MessageViewHolder) convertView.getTag();
			}
			messageViewHolder.setData(newsList.get(position), position);
			break;

		default:
			break;
		}

        return convertView;
    }

    
    /**
     * Binds a market-news row: its title, its description and the day header.
     */
    class MarketViewHolder {
		public TextView tv_analyst;
		public TextView tv_date;
		public TextView tv_title;
		public TextView tv_describe;
		public TextView tv_hour;
		public TextView tv_minite;
		public TextView tv_second;
		
		/**
		 * Month and day only, so two items count as the same day when their MM月dd日 strings match.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		
		private void findViews(View rootView) {
			tv_analyst = ((TextView)rootView.findViewById(R.id.tv_analyst));
			tv_date = ((TextView)rootView.findViewById(R.id.tv_date));
			tv_title = ((TextView)rootView.findViewById(R.id.tv_title));
			tv_describe = ((TextView)rootView.findViewById(R.id.tv_describe));
			tv_hour = ((TextView)rootView.findViewById(R.id.tv_hour));
			tv_minite = ((TextView)rootView.findViewById(R.id.tv_minite));
			tv_second = ((TextView)rootView.findViewById(R.id.tv_second));

		}
		
		private void setData(NewsItemBean bean, int position) {
			if (bean != null) {
				try {
					tv_title.setText(bean.getTitle());
					tv_describe.setText(bean.getDescription());
					
					// add_time is a Unix time in seconds held as a string; multiplying by 1000
					// gives milliseconds, e.g. "1500000000" becomes 1500000000000.
					Date newDate = new Date(Long.parseLong(bean.getAdd_time())*1000);//获取该信息时间点的日期和具体时间
				
					String date = dateFormat.format(newDate);
					// Each branch sets both views because a recycled row may still carry the
					// visibility it had at another position.
					if (position==0) {
						tv_analyst.setVisibility(View.VISIBLE);
						tv_date.setVisibility(View.VISIBLE);
						tv_date.setText(date);
					}else {
						// The previous item's add_time is parsed as well; if that parse fails, the
						// catch below hides the header.
						if(date.equals(dateFormat.format(new Date(Long.valueOf(newsList.get(position-1).getAdd_time())*1000)))){
							//当前时间的日期与上一个最近时间的日期一样,隐藏date
							tv_analyst.setVisibility(View.GONE);
							tv_date.setVisibility(View.GONE);
						}else {
							tv_analyst.setVisibility(View.GONE);//不是第一条不需要显示分析师观点
							tv_date.setVisibility(View.VISIBLE);
							tv_date.setText(date);
						}
					}
					
					
		        
				} catch (NumberFormatException e) {
					// On a bad timestamp the title and description stay set and only the header is
					// hidden.
					e.printStackTrace();
					tv_analyst.setVisibility(View.GONE);
					tv_date.setVisibility(View.GONE);					
				}
	        }
		}
	}
    
    
	/**
	 * Binds an analyst row with product name, coloured tag, source, an up-percentage bar, the day
	 * header and an HH:mm time.
	 */
	class AnalystViewHolder {
		public TextView tv_analyst;
		public TextView tv_date;
		public TextView tv_pro_name;
		public TextView tv_tag;
		public TextView tv_title;
		public TextView tv_describe;
		public TextView tv_time;
		public TextView tv_from;
		private PercentView pv_percent;
		
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		
		private void findViews(View rootView) {
			tv_analyst = ((TextView)rootView.findViewById(R.id.tv_analyst));
			tv_date = ((TextView)rootView.findViewById(R.id.tv_date));
			tv_pro_name = ((TextView)rootView.findViewById(R.id.tv_pro_name));
			tv_tag = ((TextView)rootView.findViewById(R.id.tv_tag));
			tv_title = ((TextView)rootView.findViewById(R.id.tv_title));
			tv_describe = ((TextView)rootView.findViewById(R.id.tv_describe));
			tv_time = ((TextView)rootView.findViewById(R.id.tv_time));
			tv_from = ((TextView)rootView.findViewById(R.id.tv_from));
			pv_percent = ((PercentView)rootView.findViewById(R.id.pv_percent));
		}
		
		private void setData(NewsItemBean bean, int position) {
			if (bean != null) {
				try {
					String title = bean.getTitle();
					// Five placeholder characters come before the title, and the span from 0 to 5
					// covers exactly those, leaving a fixed blank gap. Changing the number of
					// placeholders means changing the span end as well.
					SpannableStringBuilder span = new SpannableStringBuilder("一一一一一"+title);
					span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_title.setText(span);
					
					tv_pro_name.setText(bean.getPro_name());
					// Only the exact tag 看多 gets buy_red; any other tag, including null, gets
					// buy_green.
					if ("看多".equals(bean.getTag())) {
						tv_tag.setTextColor(ContextCompat.getColor(mContext,R.color.buy_red));
					}else {
						tv_tag.setTextColor(ContextCompat.getColor(mContext,R.color.buy_green));;
					}
					tv_tag.setText(bean.getTag());
					tv_describe.setText(bean.getDescription());
					tv_from.setText(bean.getAdd_name());
					
					// up_percent goes through ArithUtil.div with 100.0, and the result is narrowed
					// to float for the bar.
					pv_percent.setUpPercent((float) ArithUtil.div(bean.getUp_percent(), 100.0));
					
					
					Date newDate = new Date(Long.parseLong(bean.getAdd_time())*1000);//获取该信息时间点的日期和具体时间

					String date = dateFormat.format(newDate);
					if (position==0) {
						tv_analyst.setVisibility(View.VISIBLE);
						tv_date.setVisibility(View.VISIBLE);
						tv_date.setText(date);
					}else {
						if(date.equals(dateFormat.format(new Date(Long.valueOf(newsList.get(position-1).getAdd_time())*1000)))){
							//当前时间的日期与上一个最近的时间日期一样,隐藏date
							tv_analyst.setVisibility(View.GONE);
							tv_date.setVisibility(View.GONE);
						}else {
							tv_analyst.setVisibility(View.GONE);//不是第一条不需要显示分析师观点
							tv_date.setVisibility(View.VISIBLE);
							tv_date.setText(date);
						}
					}
					
					// Formats the same instant as the header as a 24-hour time, e.g. 14:05.
					tv_time.setText(timeFormat.format(newDate));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					tv_analyst.setVisibility(View.GONE);
					tv_date.setVisibility(View.GONE);
					// Clears the time so a recycled row does not show a stale value.
					tv_time.setText("");
				}
			}
		}
	}
	
    
	/**
	 * Binds a message-board row with tag, title, source, the day header and an HH:mm time, like
	 * the analyst row but without a product name or percentage bar.
	 */
	class MessageViewHolder {
		public TextView tv_analyst;
		public TextView tv_date;
		public TextView tv_tag;
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_from;
		
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		
		private void findViews(View rootView) {
			tv_analyst = ((TextView)rootView.findViewById(R.id.tv_analyst));
			tv_date = ((TextView)rootView.findViewById(R.id.tv_date));
			tv_tag = ((TextView)rootView.findViewById(R.id.tv_tag));
			tv_title = ((TextView)rootView.findViewById(R.id.tv_title));
			tv_time = ((TextView)rootView.findViewById(R.id.tv_time));
			tv_from = ((TextView)rootView.findViewById(R.id.tv_from));
		}
		
		private void setData(NewsItemBean bean, int position) {
			// Here the try wraps the null check; as in the other holders, a null bean leaves the
			// row's previous contents in place.
			try {
				if (bean != null) {
					//标签和其后一个字设为透明
					String title = bean.getTitle();
					// A missing tag counts as empty: the title then follows the gap character.
					String tag = bean.getTag() == null ? "" : bean.getTag();
					SpannableStringBuilder span = new SpannableStringBuilder(tag+"一"+title);
					// The tag plus one placeholder character are made transparent, so the title
					// text starts after a gap as wide as the tag, with tv_tag presumably drawn
					// over that space. For example, a tag of length 2 makes chars 0 to 2
					// transparent.
					span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, tag.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					tv_title.setText(span);
					// Shows the same string whose copy at the start of the title is transparent,
					// so this text and the gap have matching character counts.
					tv_tag.setText(tag);					
					tv_from.setText(bean.getAdd_name());
					
					Date newDate = new Date(Long.parseLong(bean.getAdd_time())*1000);//获取该信息时间点的日期和具体时间
					String date = dateFormat.format(newDate);
					if (position==0) {
						tv_analyst.setVisibility(View.VISIBLE);
						tv_date.setVisibility(View.VISIBLE);
						tv_date.setText(date);
					}else {
						if(date.equals(dateFormat.format(new Date(Long.valueOf(newsList.get(position-1).getAdd_time())*1000)))){
							//当前时间的日期与上一个最近时间的日期一样,隐藏date
							tv_analyst.setVisibility(View.GONE);
							tv_date.setVisibility(View.GONE);
						}else {
							tv_analyst.setVisibility(View.GONE);//不是第一条不需要显示分析师观点
							tv_date.setVisibility(View.VISIBLE);
							tv_date.setText(date);
						}
					}
					
					// Formats the same instant as the header as a 24-hour time.
					tv_time.setText(timeFormat.format(newDate));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tv_analyst.setVisibility(View.GONE);
				tv_date.setVisibility(View.GONE);
				// Clears the time so a recycled row does not keep a stale value.
				tv_time.setText("");
			}
		}
	}
	
}
