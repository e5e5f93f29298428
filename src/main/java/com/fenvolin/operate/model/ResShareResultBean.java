package com.fenvolin.operate.model;

/**
 * 分享结果 (only the envelope is read).
 */
public class ResShareResultBean extends ResponseBean {
}
