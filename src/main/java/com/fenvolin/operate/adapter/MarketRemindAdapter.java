/*
 * Lists market price reminders, each showing its customized point, float point and expiry date,
 * with a two-step delete. Tapping a row's delete area slides the row content 56dp to reveal the
 * delete control. Tapping that control sends a delete request carrying the reminder's id; on
 * success the row is removed and an optional listener is told its position.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.listener.MarktRemindDelListener;
import com.fenvolin.operate.model.MarketRemindSetModel;
import com.fenvolin.operate.model.RemindListModel;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.DisplayUtil;

import java.util.List;

import org.json.JSONObject;

public class MarketRemindAdapter extends BaseQuickAdapter<RemindListModel,BaseViewHolder> {

    /**
     * Optional; set through setRemindDelListenter and null-checked before each use.
     */
    private MarktRemindDelListener listener;

    public MarketRemindAdapter(@Nullable List<RemindListModel> data) {
        super(R.layout.item_market_remind, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RemindListModel item) {
        TextView tv_del = helper.getView(R.id.tv_del);
        TextView tv_market_num = helper.getView(R.id.tv_market_num);
        TextView tv_market_range_date = helper.getView(R.id.tv_market_range_date);

        final LinearLayout ll_item = helper.getView(R.id.ll_item);
        LinearLayout ll_del = helper.getView(R.id.ll_del);


        tv_market_num.setText(item.getCustomized_point());
        tv_market_range_date.setText(item.getFloat_point() + "  | 有效期至：" + item.getExpiration_date());
        // Recycled rows may still be slid open, so each bind resets the scroll.
        ll_item.scrollTo(0,0);
        // The delete area shows only for reminders flagged by getToDel.
        if (item.getToDel()){
            ll_del.setVisibility(View.VISIBLE);
        }else {
            ll_del.setVisibility(View.GONE);
        }
        ll_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // dip2px converts 56dp to pixels for the screen density before sliding the
                // content.
                ll_item.scrollTo(DisplayUtil.dip2px(mContext,56),0);
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                delMarketData(item);
            }
        });
    }

    /**
     * Exceptions from building the JSON body or starting the request are caught and ignored, so
     * nothing in the list changes in that case.
     */
    private void delMarketData(final RemindListModel item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", item.getId());
            new UserAction(mContext).delMarketRemindData(jsonObject, new BaseNetCallBack<MarketRemindSetModel>() {

                @Override
                public void onSuccess(MarketRemindSetModel result) {
                    // The row is removed only after the server succeeds, at the position it has now
                    // (rows deleted meanwhile move it); a failed request leaves the list unchanged.
                    int position = getData().indexOf(item);
                    remove(position);
                    if (listener != null){
                        listener.remindDelListener(position);
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Replaces any earlier listener; pass null to stop the notifications.
     */
    public void setRemindDelListenter(MarktRemindDelListener listenter){
        this.listener = listenter;
    }

}
