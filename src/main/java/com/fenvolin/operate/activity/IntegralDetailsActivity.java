/*
 * Lists the user's points records page by page, filtered by month and by type (all, earned or
 * spent). Every query goes through getIntegralDetails, and callers set page first: 1 for a new
 * filter or pull-down, one more for pull-up. A successful response replaces or extends the list
 * and toggles the empty view, and completeRefresh ends the pull spinner after a delay. The filter
 * state in selectDate and selectType is shared by the two filter dialogs and both pull handlers.
 */
package com.fenvolin.operate.activity;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.IntegralDetailsAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.IntegralDetailsModel;
import com.fenvolin.operate.net.api.TradeAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.DateUtil;
import com.fenvolin.operate.view.PublicDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView tv_date;
    private TextView tv_type;
    private RelativeLayout rl_type;
    private RelativeLayout rl_date;
    private RelativeLayout rl_no_order;
    private PullToRefreshListView lv_details;
    private RelativeLayout ll_root;

    /**
     * One-based. Each new query resets it to 1, pull-up adds one, and a failed later page takes it
     * back.
     */
    private int page = 1;
    private int page_size = 20;
    /**
     * On page 1 this becomes the returned list object itself; later pages are appended to it.
     */
    List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> list  = new ArrayList<>();
    private IntegralDetailsAdapter adapter;

    private TimePickerView pvTime;
    /**
     * Stays null until a month is picked, so earlier pulls and type changes pass null.
     * JSONObject.put with a null value leaves year_month out of the request, while the first load
     * sends an empty string.
     */
    private String selectDate ;
    /**
     * "" means all types, "1" earned and "-1" spent, as set by the type dialog.
     */
    private String selectType = "";

    @Override
    protected int setContentView() {
        return R.layout.activity_integral_details;
    }

    @Override
    protected void findViews() {
        lv_details = (PullToRefreshListView) findViewById(R.id.lv_details);
        // The arguments (false, true) select only the pull-up end's labels.
        ILoadingLayout endLabelsr = lv_details.getLoadingLayoutProxy(false, true);
        endLabelsr.setPullLabel("加载更多");
        endLabelsr.setReleaseLabel("放开加载更多");
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_no_order = (RelativeLayout) findViewById(R.id.rl_no_order);
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);

        // The label shows the current month, but the first request sends an empty date and type.
        tv_date.setText(DateUtil.getYear(new java.util.Date())+"年"+ DateUtil.getMouth(new java.util.Date())+"月");
        getIntegralDetails("","");
    }

    private void getIntegralDetails(String date, String type){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("year_month", date);
            jsonObject.put("type", type);
            // page and page_size are sent as strings.
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", page_size + "");
            new TradeAction(this).getIntegralDetails(jsonObject, new BaseNetCallBack<IntegralDetailsModel>() {
                @Override
                public void onSuccess(IntegralDetailsModel paramT) {

                    // Null data shows the empty view only for page 1; a later page with no data
                    // keeps the rows already shown.
                    if(paramT.getResponse().getData() != null) {
                        rl_no_order.setVisibility(View.GONE);
                        lv_details.setVisibility(View.VISIBLE);
                        // Both pull directions are enabled once data arrives.
                        lv_details.setMode(PullToRefreshBase.Mode.BOTH);

                        List<IntegralDetailsModel.ResponseBean.DataBean.ListBean> dataList = paramT.getResponse().getData().getList();
                        // With page_size 20, page 1 shows 20 rows and one pull-up makes 40.
                        if (page == 1) {
                            list = dataList;
                        } else {
                            list.addAll(dataList);
                        }
                        // Page 1 gets a new adapter, which shows the list from the top; a later
                        // page shows its rows below the ones in view.
                        if (page == 1 || adapter == null) {
                            adapter = new IntegralDetailsAdapter(IntegralDetailsActivity.this, list);
                            lv_details.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if(page == 1) {
                            rl_no_order.setVisibility(View.VISIBLE);
                            lv_details.setVisibility(View.GONE);
                        }
                    }
                    completeRefresh(); //刷新完成
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // A failed page ends the pull's spinner too, and a failed later page is asked
                    // for again on the next pull-up.
                    if (page > 1) {
                        page -= 1;
                    }
                    completeRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListensers() {
        rl_type.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        lv_details.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_date: //按日期选择
                showDateDialog(); //日期选择器
                break;
            case R.id.rl_type: //按积分类型选择
                showTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 积分类型选择器
     */
    private void showTypeDialog(){
        View view  = LayoutInflater.from(mContext).inflate(R.layout.dialog_integral_type, null);
        // A new dialog and wheel are built on every tap, so the wheel always starts at its first
        // item.
        final Dialog dialog = PublicDialog.showDialogView(view, this);
        final WheelView wheelView = (WheelView)view.findViewById(R.id.wheelview);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        wheelView.setCyclic(false);
        final List<String> mOptionsItems = new ArrayList<>();
        mOptionsItems.add("全部");
        mOptionsItems.add("只看获得积分");
        mOptionsItems.add("只看消费积分");
        wheelView.setTextColorCenter(getResources().getColor(R.color.blue_gray));
        wheelView.setTextSize(18);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(mOptionsItems));
        // The label as it was when the dialog opened, which Cancel puts back.
        final String applied = tv_type.getText().toString();
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The label shows the wheel selection immediately; Cancel restores the filter
                // applied before. The type is derived from this label, not from a stored index.
                tv_type.setText("" + mOptionsItems.get(index));
            }
        });
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type.setText(applied);
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "sure" takes the item the wheel shows, also the first one left unscrolled.
                tv_type.setText("" + mOptionsItems.get(wheelView.getCurrentItem()));
                String type = tv_type.getText().toString().trim();
                // These strings must match the entries in mOptionsItems exactly; any other label,
                // including "全部", gives "" (all types).
                if("只看消费积分".equals(type)) {
                    selectType = "-1";
                } else if("只看获得积分".equals(type)) {
                    selectType = "1";
                } else {
                    selectType = "";
                }
                // Resetting to page 1 makes the result replace the list rather than append to it.
                page = 1;
                getIntegralDetails(selectDate, selectType); //查询列表数据
            }
        });

    }

    /**
     * 日期选择
     */
    private void showDateDialog() {

        final int color = getResources().getColor(R.color.blue_gray);

        // A new picker is built on each tap; pvTime keeps only the latest.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectDate = DateUtil.getYearMouth(date);//选中时间，返回给服务器
                tv_date.setText(DateUtil.getYear(date)+"年"+ DateUtil.getMouth(date)+"月");
                page = 1;
                getIntegralDetails(selectDate, selectType); //查询列表数据
            }
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年、月
                .setContentTextSize(20)
                .setTextColorCenter(color)
                .isCyclic(true)
                .setSubmitColor(color)
                .setCancelColor(color)
                .setDecorView(ll_root) //绑定activity布局最外层布局
                .setLabel("", "", null, null, null, null)
                .isCenterLabel(false)
                .build();
        pvTime.show(tv_date);
    }

    /**
     * 完成下拉刷新
     */
    private void completeRefresh(){
        // Only a pull in progress has a spinner to end, so loads started by the filters skip this.
        // The 1000 ms delay keeps the spinner up at least a second after the response.
        if(lv_details.isRefreshing()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_details.onRefreshComplete();
                }
            }, 1000);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * delayed onRefreshComplete runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        getIntegralDetails(selectDate, selectType); //查询列表数据
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onFailure takes it back if that page fails.
        page += 1;
        getIntegralDetails(selectDate, selectType); //查询列表数据
    }
}
