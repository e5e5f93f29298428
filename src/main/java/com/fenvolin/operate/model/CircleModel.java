package com.fenvolin.operate.model;

/**
 * 圈子帖子列表 (data may be null).
 */
public class CircleModel extends ListResBean<CircleListModel> {
}
