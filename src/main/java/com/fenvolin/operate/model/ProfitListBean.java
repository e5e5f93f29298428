package com.fenvolin.operate.model;

/**
 * 盈利榜.
 */
public class ProfitListBean extends ListResBean<ProfitItemBean> {
}
