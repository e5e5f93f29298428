package com.fenvolin.operate.model;

/**
 * 首页活动 (data may be null).
 */
public class ResIndexActivityBean extends BaseResBean<IndexActivityBean> {
}
