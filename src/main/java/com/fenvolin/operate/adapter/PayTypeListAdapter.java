/*
 * Shows payment-method rows, each with an icon loaded through a shared BitmapUtils, a title, a
 * description and a check mark. The rows start empty and are filled through the inherited mDatas
 * list. The check mark is set from each item's defaultX flag, and binding a default item also
 * records its position in mCheckedPosition.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.RePaymentModel;
import com.fenvolin.operate.net.base.XUtilsManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 *充值类型列表适配器
 */
public class PayTypeListAdapter extends CommonAdapter<RePaymentModel> {
	
	private BitmapUtils bitmapUtils;
	/**
	 * Starts at 0 and is overwritten either by setCheckedPosition or when a row with defaultX 1 is
	 * bound.
	 */
	private int mCheckedPosition=0;
		
	public PayTypeListAdapter(Context mContext) {
		// Starts with an empty list; items reach mDatas later through the base adapter.
		super(mContext, new ArrayList<RePaymentModel>());
		
		bitmapUtils=XUtilsManager.getInstance(mContext).getBitmapUtils();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_type, parent, false);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(mDatas.get(position),position);

		return convertView;
	}

	
	public int getCheckedPosition() {
		return mCheckedPosition;
	}

	public void setCheckedPosition(int mCheckedPosition) {
		this.mCheckedPosition = mCheckedPosition;
		// Redraws all rows, but their check marks still follow defaultX rather than this value.
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_describe;
		private ImageView cb_check;

		private void findViews(View rootView) {
			iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
			tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			tv_describe = (TextView) rootView.findViewById(R.id.tv_describe);
			cb_check = (ImageView) rootView.findViewById(R.id.cb_check);

		}

		private void setData(final RePaymentModel bean, final int position) {
			
			bitmapUtils.display(iv_image, bean.getIcon());
			tv_title.setText(bean.getTitle());
			tv_describe.setText(bean.getDesc());
						
			if (bean.getDefaultX()==1) {
				// Overwrites the checked position while binding, so getCheckedPosition reflects
				// the last default row that was bound.
				mCheckedPosition=position;
				cb_check.setSelected(true);
			}else {
				cb_check.setSelected(false);
			}
		}
	}
}
