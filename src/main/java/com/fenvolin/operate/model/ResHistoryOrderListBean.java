package com.fenvolin.operate.model;

/**
 * 交易历史 (data may be null).
 */
public class ResHistoryOrderListBean extends ListResBean<OrderListItemBean> {
}
