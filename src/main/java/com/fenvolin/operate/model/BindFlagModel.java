package com.fenvolin.operate.model;

/**
 * 证件类型列表: the same shape as BindPaperModel.
 */
public class BindFlagModel extends BindPaperModel {
}
