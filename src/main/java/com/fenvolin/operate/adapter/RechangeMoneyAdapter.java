/*
 * Binds recharge amount options to radio buttons through BaseQuickAdapter, checking the option
 * whose model is flagged as default. Taps are reported by row position to a listener registered
 * through setItemRbClick.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.listener.ItemChildClicklistener;
import com.fenvolin.operate.model.ReAmountsModel;

import java.util.List;

public class RechangeMoneyAdapter extends BaseQuickAdapter<ReAmountsModel, BaseViewHolder> {
    private ItemChildClicklistener listener;

    public RechangeMoneyAdapter(@Nullable List<ReAmountsModel> data) {
        super(R.layout.item_recharge_moey, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ReAmountsModel item) {
        final RadioButton rb_money = helper.getView(R.id.rb_money);
        rb_money.setText(item.getAmount() + "");
        // The checked state is set in both branches because row views are reused; any value other
        // than 1 unchecks.
        if (item.getDefaultX() ==1) {
            rb_money.setChecked(true);
        } else {
            rb_money.setChecked(false);
        }

        rb_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it follows later
                // moves; taps made before a listener is set are ignored.
                if (listener != null)
                    listener.childClickListener(helper.getLayoutPosition());
            }
        });
    }

    public void setItemRbClick(ItemChildClicklistener listener) {
        this.listener = listener;
    }

}
