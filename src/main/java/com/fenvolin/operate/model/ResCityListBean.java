package com.fenvolin.operate.model;

/**
 * 省市列表.
 */
public class ResCityListBean extends ListResBean<ProvinceBean> {
}
