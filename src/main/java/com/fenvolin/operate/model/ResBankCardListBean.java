package com.fenvolin.operate.model;

/**
 * 已绑定的银行卡.
 */
public class ResBankCardListBean extends ListResBean<BankCardBean> {
}
