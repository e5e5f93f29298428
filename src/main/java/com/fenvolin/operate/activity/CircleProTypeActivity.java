/*
 * Shows the product types loaded from the server as a list the user picks one from. The list is
 * fetched once in findViews. Tapping a row returns that row's item as a Serializable under
 * CircleEditActivity.DATA_TYPE with RESULT_OK and closes the screen. CircleEditActivity opens this
 * screen both from its type row and when # is typed.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.CircleTypeAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.CircleProTypeModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.view.TitleBar;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CircleProTypeActivity extends BaseActivity {

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private CircleTypeAdapter circleTypeAdapter;
    private View emptyView;

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_type;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        // Pull-to-refresh is turned off, so the list is only loaded once when the screen is
        // created.
        refreshLayout.setEnabled(false);
        // Inflated against the RecyclerView's parent for layout params but not attached, so the
        // adapter can host it as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_layout, (ViewGroup) rvSearch.getParent(), false);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        getType();
    }

    @Override
    protected void setListensers() {

    }

    /**
     * Sends an empty JSON body. With ret 0, a new adapter is built from the response list, which
     * stays null when the response has no data, and the empty view is set on it. With any other
     * ret, the server message is shown instead.
     */
    private void getType() {
        JSONObject jsonObject = new JSONObject();
        new CircleAction(this).getProdutType(jsonObject, false, new BaseNetCallBack<CircleProTypeModel>() {
            @Override
            public void onSuccess(CircleProTypeModel model) {
                if (model.getRet() == 0) {
                    List<CircleProTypeModel.ResponseBean.DataBean.ListBean> dataList = null;
                    if(model.getResponse().getData() != null){
                        dataList = model.getResponse().getData().getList();
                    }
                    circleTypeAdapter = new CircleTypeAdapter(dataList);
                    rvSearch.setAdapter(circleTypeAdapter);
                    circleTypeAdapter.setEmptyView(emptyView);

                    circleTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent=new Intent();
                            // The tapped item is cast to Serializable for the Intent, and
                            // CircleEditActivity casts it back to ListBean.
                            intent.putExtra(CircleEditActivity.DATA_TYPE, (Serializable) adapter.getData().get(position));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtil.showToast(CircleProTypeActivity.this, model.getResponse().getMessage());
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                // On a network failure only a toast is shown, and the list stays without an
                // adapter.
                ToastUtil.showToast(CircleProTypeActivity.this, getString(R.string.servicefaile));
            }
        });
    }


}
