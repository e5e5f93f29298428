package com.fenvolin.operate.model;

/**
 * K线.
 */
public class KLineListBean extends ListResBean<KLineItemBean> {
}
