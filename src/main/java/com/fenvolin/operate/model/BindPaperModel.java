package com.fenvolin.operate.model;

/**
 * 证件/银行类型列表.
 */
public class BindPaperModel extends ListResBean<BindItemModel> {
}
