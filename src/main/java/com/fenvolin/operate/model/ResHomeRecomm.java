package com.fenvolin.operate.model;

/**
 * 首页推荐.
 */
public class ResHomeRecomm extends ListResBean<HomeRecommItemModel> {
}
