/*
 * Shows trade help text fetched from the server. onCreate reads a "type" and a "title" from the
 * launching intent's extras. The type is sent through UserAction, and the returned HTML fills the
 * content view while the title goes to the title bar. Both views are used right after
 * super.onCreate, so they must already be bound by then.
 */
package com.fenvolin.operate.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.ResHtmlContentBean;
import com.fenvolin.operate.net.api.UserAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.view.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:交易帮助页面
 */
public class TradeHelpActivity extends BaseActivity {

    private TextView tv_content;
    private TitleBar tb_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must hold "type", which picks the help content to request, and "title", which
        // is shown in the title bar.
        Bundle data = getIntent().getExtras();

        //获取帮助中心的内容
        getContent(data.getString("type"));
        //设置标题
        tb_title.setTitle(data.getString("title"));

    }

    @Override
    protected int setContentView() {
        // This layout must contain the tv_content and tb_title ids that findViews looks up.
        return R.layout.activity_trade_help;
    }

    @Override
    protected void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tb_title = (TitleBar) findViewById(R.id.tb_title);
    }

    @Override
    protected void setListensers() {

    }

    /**
     * 获取帮助中心的内容
     *
     * @param type 帮助内容的类型
     */
    private void getContent(String type) {
        try {
            JSONObject params = new JSONObject();
            // The type is the only field in the JSON request.
            params.put("type", type);
            new UserAction(this).getTradeHelpContent(params, new BaseNetCallBack<ResHtmlContentBean>() {
                @Override
                public void onSuccess(ResHtmlContentBean response) {
                    // The content arrives as HTML, so it is parsed into styled text instead of
                    // being shown as raw markup.
                    tv_content.setText(Html.fromHtml(response.getResponse().getData().getContent()));
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and no request is sent.
            e.printStackTrace();
        }
    }
}
