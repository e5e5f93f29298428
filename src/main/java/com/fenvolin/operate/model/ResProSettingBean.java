package com.fenvolin.operate.model;

/**
 * 产品设置 (only the envelope is read).
 */
public class ResProSettingBean extends ResponseBean {
}
