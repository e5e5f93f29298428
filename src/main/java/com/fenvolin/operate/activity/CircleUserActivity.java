/*
 * Lets the user search users by nickname and pick one to mention. Nothing loads when the screen
 * opens; each tap on the search button sends the trimmed keyword and shows the first page of
 * matches. Tapping a result returns that item as a Serializable under CircleEditActivity.DATA_TYPE
 * with RESULT_OK and closes the screen. CircleEditActivity opens this screen both from its user
 * row and when @ is typed.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.CircleUserAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.CircleUserModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.view.TitleBar;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleUserActivity extends BaseActivity {

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private CircleUserAdapter circleUserAdapter;
    private View emptyView;

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_user;
    }

    @Override
    protected void findViews() {
        ButterKnife.bind(this);
        // Pull-to-refresh is off; the list changes only through the search button.
        refreshLayout.setEnabled(false);
        // Inflated against the RecyclerView's parent for layout params without being attached, so
        // the adapter can use it as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_layout, (ViewGroup) rvSearch.getParent(), false);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void setListensers() {

    }

    /**
     * Requests page "1" with the keyword, so only the first page of matches is ever shown. The
     * adapter is created on the first ret 0 response, together with its empty view. Later searches
     * replace its data through setNewData. The click listener is set again after every response.
     */
    private void getUser(String nickName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "1");  // 固定
            jsonObject.put("nick_name", nickName);  //搜索关键字
            new CircleAction(this).getUserList(jsonObject, false, new BaseNetCallBack<CircleUserModel>() {
                @Override
                public void onSuccess(CircleUserModel model) {
                    if (model.getRet() == 0) {

                        List<CircleUserModel.ResponseBean.DataBean.ListBean> dataList = null;
                        // The list stays null when the response carries no data object, and it is
                        // handed to the adapter as null.
                        if (model.getResponse().getData() != null) {
                            dataList = model.getResponse().getData().getList();
                        }

                        if(circleUserAdapter == null) {
                            circleUserAdapter = new CircleUserAdapter(dataList);
                            rvSearch.setAdapter(circleUserAdapter);
                            circleUserAdapter.setEmptyView(emptyView);
                        }else{
                            circleUserAdapter.setNewData(dataList);
                            circleUserAdapter.notifyDataSetChanged();
                        }

                        circleUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent=new Intent();
                                // The tapped user is cast to Serializable, and CircleEditActivity
                                // casts it back to ListBean and reads the nickname and id.
                                intent.putExtra(CircleEditActivity.DATA_TYPE, (Serializable) adapter.getData().get(position));
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });
                    } else {
                        ToastUtil.showToast(CircleUserActivity.this, model.getResponse().getMessage());
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked() {
        // After trim the string cannot be null, so the length check is what decides: empty or
        // all-space input shows a prompt toast and sends no request.
        String searchStr = etSearch.getText().toString().trim();
        if (searchStr != null && searchStr.length() > 0) {
            getUser(searchStr);

        } else {
            ToastUtil.showToast(this, "请输入搜索关键字");
        }
    }

    /**
     * On teardown the keyboard is hidden through the search field's window token, and then
     * BaseActivity's hideKeyboard is also called.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hintSoftFocu(etSearch);
        hideKeyboard();
    }

    private void hintSoftFocu(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }
}
