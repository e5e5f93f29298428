package com.fenvolin.operate.model;

/**
 * 一个产品组 (data may be null).
 */
public class ResProGroupBean extends BaseResBean<ProGroupBean> {
}
