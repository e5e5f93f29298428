/*
 * Defines the abstract base for tab page views. A host registers a MyTabViewListener to handle a
 * tab's requests to open a kline, an order detail or a create-order dialog, to push prices or
 * account info into that dialog, or to ask whether a dialog is showing. Subclasses must implement
 * onResume. onPriceChange does nothing unless overridden.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvolin.operate.model.LatestProPriceBean;
import com.fenvolin.operate.model.ProGroupBean;
import com.fenvolin.operate.model.ResAccountBean;

import java.util.Map;

public abstract class MyTabView extends LinearLayout {

    /**
     * myTabViewListener is null until setTabViewListener is called, so subclasses must check it
     * before use.
     */
    protected MyTabViewListener myTabViewListener;

    public void setTabViewListener(MyTabViewListener listener) {
        myTabViewListener = listener;
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onResume();

    public void onPriceChange() {

    };

    public interface MyTabViewListener {
        abstract void onClickKline(Bundle bundle);

        abstract void onClickOrderDetail(Bundle bundle);

        abstract void showCreateOrderDialog(int dialogType, ProGroupBean proGroupBean, ResAccountBean accountBean);

        /**
         * This overload additionally passes a callback the dialog can report back through; the
         * other overload takes no callback.
         */
        public abstract void showCreateOrderDialog(int type, ProGroupBean proBean, ResAccountBean accountBean,
                CreateOrderDialog.CreateOrderDialogListener createOrderDialogListener);

        abstract void dialogSetPrice(Map<String, LatestProPriceBean> priceList);

        abstract void dialogAccountInfo();

        abstract boolean dialogIsShowing();

    }
}
