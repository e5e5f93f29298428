package com.fenvolin.operate.model;

/**
 * 下单/挂单的结果: data is the order.
 */
public class ResCreateProBean extends BaseResBean<OrderInfoBean> {
}
