package com.fenvolin.operate.model;

/**
 * 发帖的结果 (only the envelope is read).
 */
public class CirclePostModel extends ResponseBean {
}
