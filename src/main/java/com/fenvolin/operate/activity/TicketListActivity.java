/*
 * Lists the user's vouchers from the server in a two-line list, with the title on top and amount
 * and status below. The empty view shows whenever the list has no rows: before the answer arrives,
 * after a failure, or when the user has none.
 */
package com.fenvolin.operate.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.CommonAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.IntegralTicketModel;
import com.fenvolin.operate.model.ResUserTicketListBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的代金券
 */
public class TicketListActivity extends BaseActivity {
    private ListView lv_ticket;
    private TextView tv_empty;
    private TicketAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no rows, so tv_empty shows until data arrives.
        mAdapter = new TicketAdapter(this, new ArrayList<IntegralTicketModel>());
        lv_ticket.setAdapter(mAdapter);
        lv_ticket.setEmptyView(tv_empty);
        getUserTicket();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_ticket_list;
    }

    @Override
    protected void findViews() {
        lv_ticket = (ListView) findViewById(R.id.lv_ticket);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListensers() {
    }

    private void getUserTicket() {
        new UserAction(this).getUserTicket(new JSONObject(), new BaseNetCallBack<ResUserTicketListBean>() {
            @Override
            public void onSuccess(ResUserTicketListBean bean) {
                // A missing data or list keeps the current rows.
                if (bean.getResponse().getData() != null && bean.getResponse().getData().getList() != null) {
                    mAdapter.setDataSource(bean.getResponse().getData().getList());
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }

            @Override
            public void onLogout() {
                // The session has ended: log out and close the list.
                myApplication.logout(mContext);
                finish();
            }
        });
    }

    /**
     * Being static, the adapter keeps no reference to the activity. Rows use the platform's stock
     * two-line layout.
     */
    private static class TicketAdapter extends CommonAdapter<IntegralTicketModel> {

        TicketAdapter(Context context, List<IntegralTicketModel> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates only when none is.
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            IntegralTicketModel ticket = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(ticket.getTitle());
            // status: "0" unused, "1" used, "2" expired
            String status = "1".equals(ticket.getStatus()) ? "已使用" : "2".equals(ticket.getStatus()) ? "已过期" : "可使用";
            ((TextView) convertView.findViewById(android.R.id.text2)).setText("￥" + ticket.getMoney() + "  " + status);
            return convertView;
        }
    }
}
