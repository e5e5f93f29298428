package com.fenvolin.operate.model;

/**
 * IM 账号 (only the envelope is read).
 */
public class ResIMBean extends ResponseBean {
}
