package com.fenvolin.operate.model;

/**
 * 产品组列表: data is a ProGroupListBean.
 */
public class ResProGroupListBean extends BaseResBean<ProGroupListBean> {
}
