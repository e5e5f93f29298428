package com.fenvolin.operate.model;

/**
 * 资金明细 (data may be null).
 */
public class ResMoneyLogListBean extends ListResBean<MoneyLogBean> {
}
