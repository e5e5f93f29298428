package com.fenvolin.operate.model;

/**
 * 交易所列表.
 */
public class ResAppListBean extends ListResBean<AppInfoBean> {
}
