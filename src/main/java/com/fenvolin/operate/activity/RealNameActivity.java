/*
 * Collects a name and an ID card number and, when the submit button is clicked, sends both as a
 * JSON body through UserAction. A status of 1 in the reply moves the user on to
 * BindWithDrawActivity and closes this screen. setListensers reads bt_submit, so findViews must
 * already have bound the views when it runs.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.RealNameBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    /** 姓名 */
    private EditText et_name;
    /** 身份证号 */
    private EditText et_card_no;
    /** 提交 */
    private Button bt_submit;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected int setContentView() {
        return R.layout.activity_real_name;
    }

    @Override protected void findViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_no = (EditText) findViewById(R.id.et_card_no);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    @Override protected void setListensers() {
        bt_submit.setOnClickListener(this);
    }

    /**
     * The only view registered with this listener is bt_submit, so any click runs validation and
     * submission.
     */
    @Override public void onClick(View v) {
        setRealName();
    }

    /** 姓名实名认证 */
    private void setRealName() {
        // The name is checked before the ID number. A blank or whitespace-only name shows its
        // toast and stops there, so each click shows at most one prompt.
        if(et_name.getText().toString().trim().isEmpty()){
            ToastUtil.showToast(this, "请输入姓名");
        }else if(et_card_no.getText().toString().trim().isEmpty()){
            ToastUtil.showToast(this,"请输入身份证号");
        }else{
            try {
                JSONObject jsonObject = new JSONObject();
                // The values are trimmed again before sending. For example, "  ab " in the field
                // is sent as "ab".
                jsonObject.put("name",et_name.getText().toString().trim());
                jsonObject.put("id_card",et_card_no.getText().toString().trim());
                new UserAction(mContext).setRealName(jsonObject, new BaseNetCallBack<RealNameBean>() {
                    @Override public void onSuccess(RealNameBean paramT) {
                        // Only status 1 counts as success. finish() removes this screen, so going
                        // back from the next screen does not return here. Any other status keeps
                        // the user on this screen and shows the service-failure toast.
                        if(paramT.getResponse().getData().getStatus() == 1) {

                            gotoActivity(RealNameActivity.this,BindWithDrawActivity.class,null);
                            finish();
                        }else {
                            ToastUtil.showToast(mContext, getResources().getString(R.string.servicefaile));
                        }
                    }

                    @Override public void onFailure(String errorMsg, NetBase.ErrorType errorType, int statusCode) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
