package com.fenvolin.operate.model;

/**
 * 资讯列表.
 */
public class NewsListBean extends ListResBean<NewsItemBean> {
}
