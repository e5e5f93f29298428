package com.fenvolin.operate.model;

/**
 * 持仓/挂单列表 (data may be null).
 */
public class ResNoManualOrderBean extends ListResBean<OrderInfoBean> {
}
