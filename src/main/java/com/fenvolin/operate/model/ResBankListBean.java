package com.fenvolin.operate.model;

/**
 * 银行列表 (BankListActivity reads data.list).
 */
public class ResBankListBean extends ListResBean<BindItemModel> {
}
