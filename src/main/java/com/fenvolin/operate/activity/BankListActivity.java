/*
 * Loads the bank list from the server into a one-line list and returns the tapped bank's name to
 * the caller with RESULT_OK. The model list and the adapter's names are filled in the same order,
 * so one row position indexes both.
 */
package com.fenvolin.operate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.BindItemModel;
import com.fenvolin.operate.model.ResBankListBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择银行，选中的银行名称以 extra name 返回
 */
public class BankListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_bank;
    /**
     * Models behind the rows: row i of the adapter shows the name of element i here.
     */
    private List<BindItemModel> mBankList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with no rows. getBankList fills it once the server answers.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_bank.setAdapter(mAdapter);
        getBankList();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_bank_list;
    }

    @Override
    protected void findViews() {
        lv_bank = (ListView) findViewById(R.id.lv_bank);
    }

    @Override
    protected void setListensers() {
        lv_bank.setOnItemClickListener(this);
    }

    private void getBankList() {
        new UserAction(this).getBankList(new JSONObject(), new BaseNetCallBack<ResBankListBean>() {
            @Override
            public void onSuccess(ResBankListBean bean) {
                // A missing data or list leaves both the old models and the old rows untouched.
                if (bean.getResponse().getData() != null && bean.getResponse().getData().getList() != null) {
                    mBankList = bean.getResponse().getData().getList();
                    // Clearing before adding keeps the rows and mBankList at the same length and
                    // order.
                    mAdapter.clear();
                    for (BindItemModel bank : mBankList) {
                        mAdapter.add(bank.getName());
                    }
                }
            }

            @Override
            public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
            }

            @Override
            public void onLogout() {
                // The session has ended, so it logs out and closes without returning a bank.
                myApplication.logout(mContext);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes mBankList directly because rows were added in list order.
        data.putExtra("name", mBankList.get(position).getName());
        setResult(RESULT_OK, data);
        finish();
    }
}
