package com.fenvolin.operate.model;

/**
 * 撤销挂单的结果 (only the envelope is read).
 */
public class HangProModel extends ResponseBean {
}
