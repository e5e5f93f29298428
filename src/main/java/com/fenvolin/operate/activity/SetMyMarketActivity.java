/*
 * Edits the user's own list of product groups ("my market") and offers candidate groups from a
 * chosen app's catalogue. onCreate parses the "list" and "appList" intent extras (JSON arrays)
 * into beans. It then calls getMarketList, which fills the candidates with the server's groups for
 * mAppid, minus any whose pro_code is already in myMarketList. A tap on a candidate, or on a
 * removable my-market item, takes the group out of its list right away and calls setMyMarket. The
 * setMyMarket callback then files the group into the other list or returns it. onCreate uses the
 * grids right after super.onCreate, so findViews must have bound them by then.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.HoriaontalAppListAdapter;
import com.fenvolin.operate.adapter.MyMarketAdapter;
import com.fenvolin.operate.adapter.SelectMarketAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.AppInfoBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResProGroupListBean;
import com.fenvolin.operate.model.ResponseBean;
import com.fenvolin.operate.net.api.GoodsAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.GsonUtil;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetMyMarketActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView gv_my_market;
    private GridView gv_select_market;
    private HorizontalListView lv_app_list; // app列表
    private MyMarketAdapter myMarketAdapter;
    private SelectMarketAdapter selectMarketAdapter;
    private HoriaontalAppListAdapter mAdapter;
    /**
     * The user's current groups, shown in gv_my_market. The entries at positions 0 and 1 are never
     * removed by a tap.
     */
    private List<ProGroupBean> myMarketList = new ArrayList<>();
    /**
     * Candidate groups for the app in mAppid. getMarketList rebuilds this list on every reply.
     */
    private List<ProGroupBean> selectMarketList = new ArrayList<>();
    private List<AppInfoBean> mAppList = new ArrayList<>();
    /**
     * The app whose catalogue is shown. It is sent as app_id and compared against a removed
     * group's app_id.
     */
    private String mAppid;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A JSONException from malformed text is only printed, which leaves myMarketList empty.
        String array = this.getIntent().getExtras().getString("list");
        try {
            JSONArray jsonArray = new JSONArray(array);
            for(int i = 0, j = jsonArray.length(); i < j; i++){
                // Each element is turned back into JSON text and parsed into a bean, keeping array
                // order. For example, three elements give three ProGroupBean entries.
                myMarketList.add(GsonUtil.json2bean(jsonArray.get(i).toString(), ProGroupBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myMarketAdapter = new MyMarketAdapter(this,myMarketList);
        gv_my_market.setAdapter(myMarketAdapter);

        // app列表
        String arrayApp = this.getIntent().getExtras().getString("appList");
        try {
            JSONArray jsonArray = new JSONArray(arrayApp);
            for(int i = 0, j = jsonArray.length(); i < j; i++){
                mAppList.add(GsonUtil.json2bean(jsonArray.get(i).toString(), AppInfoBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first app entry is dropped and the next becomes the initial selection. With 0 or 1
        // entries no adapter is set and mAppid stays null, so the first market request sends no
        // app_id and a removed group is not offered again.
        if(mAppList.size() > 1) {
            mAppList.remove(0);
            mAppid = mAppList.get(0).getApp_id();
            mAdapter = new HoriaontalAppListAdapter(mContext, mAppList);
            mAdapter.setAppId(mAppid);
            lv_app_list.setAdapter(mAdapter);
        }

        // The candidate grid starts empty and is filled when the first getMarketList reply
        // arrives.
        selectMarketAdapter = new SelectMarketAdapter(this,selectMarketList);
        gv_select_market.setAdapter(selectMarketAdapter);
        getMarketList();
    }

    @Override protected int setContentView() {
        return R.layout.activity_set_my_market;
    }

    @Override protected void findViews() {
        gv_my_market = (GridView) findViewById(R.id.gv_my_market);
        gv_select_market = (GridView) findViewById(R.id.gv_select_market);
        lv_app_list = (HorizontalListView) findViewById(R.id.lv_app_list);
    }

    @Override protected void setListensers() {
        gv_my_market.setOnItemClickListener(this);
        // The item leaves the candidate list before the server confirms; on success setMyMarket
        // appends it to myMarketList, on failure it goes back to the end of the candidates.
        gv_select_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes selectMarketList directly, so the list order must
                // match the grid order.
                ProGroupBean proGroupBeanTemp = selectMarketList.get(position);
                selectMarketList.remove(position);
                selectMarketAdapter.notifyDataSetChanged();
                setMyMarket(proGroupBeanTemp,1);
            }
        });
        lv_app_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap marks the chosen app through setAppId and reloads the candidates for it.
                // If onCreate set no adapter, this listener has no rows to receive taps from.
                mAppid = mAppList.get(position).getApp_id(); // 点击时的Appid 用于获取商品列表请求
                mAdapter.setAppId(mAppid);
                mAdapter.notifyDataSetChanged();
                getMarketList();
            }
        });
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are ignored. For example, tapping position 2 removes the third group
        // and sends a type 2 request.
        if (position > 1){ // 前两项不可移除
            ProGroupBean proGroupBeanTemp = myMarketList.get(position);
            myMarketList.remove(position);
            myMarketAdapter.notifyDataSetChanged();
            setMyMarket(proGroupBeanTemp,2);
        }
    }

    /** 获取当前app的商品列表，排除已在我的商品中的 */
    private void getMarketList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_id",mAppid);
            // The request sends only app_id. The reply replaces all candidates.
            new GoodsAction(mContext).getMarketList(jsonObject, true, new BaseNetCallBack<ResProGroupListBean>() {
                @Override public void onSuccess(ResProGroupListBean paramT) {
                    // Each server group is kept only if no myMarketList entry has the same
                    // pro_code. For example, if the server returns A, B, C and myMarketList holds
                    // B, the candidates become A and C.
                    selectMarketList.clear();
                    List<ProGroupBean> list = paramT.getResponse().getData().getList();
                    boolean isSlec;
                    for(ProGroupBean proGroupBean : list){
                        isSlec = true;
                        for(ProGroupBean proGroopBean1 : myMarketList){
                            if(proGroopBean1.getPro_code().equals(proGroupBean.getPro_code())){
                                isSlec = false;
                                break;
                            }
                        }
                        if(isSlec){
                            selectMarketList.add(proGroupBean);
                        }
                    }
                    selectMarketAdapter.notifyDataSetChanged();
                }

                @Override public void onFailure(String errorMsg, NetBase.ErrorType errorType, int statusCode) {
                    // On failure the candidate grid is emptied rather than left showing groups
                    // from a previously selected app.
                    selectMarketList.clear();
                    selectMarketAdapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            selectMarketList.clear();
            selectMarketAdapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    /** type  1-添加，2-删除*/
    private void setMyMarket(final ProGroupBean bean, final int type){
        try {
            JSONObject json = new JSONObject();
            // The body holds only pro_code and type. The same method serves both adding and
            // removing, depending on type.
            json.put("pro_code", bean.getPro_code());
            json.put("type", type);
            new GoodsAction(this).setMyPro(json, false, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean paramT) {
                    if (type == 1) {
                        myMarketList.add(bean);
                        myMarketAdapter.notifyDataSetChanged();
                    } else {
                        // A removed group returns to the candidates only when it belongs to the
                        // app shown now. Groups from other apps reappear only after that app is
                        // selected and reloaded.
                        if(mAppid != null && mAppid.equals(bean.getApp_id())) {
                            selectMarketList.add(bean);
                            selectMarketAdapter.notifyDataSetChanged();
                        }
                    }
                }
                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // The server kept its list, so the group goes back to the grid it was taken from.
                    if (type == 1) {
                        selectMarketList.add(bean);
                        selectMarketAdapter.notifyDataSetChanged();
                    } else {
                        myMarketList.add(bean);
                        myMarketAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
