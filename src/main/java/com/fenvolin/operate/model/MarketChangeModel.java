package com.fenvolin.operate.model;

/**
 * 行情提醒开关的结果 (only the envelope is read).
 */
public class MarketChangeModel extends ResponseBean {
}
