package com.fenvolin.operate.model;

/**
 * 用户的优惠券 (TicketListActivity reads data.list).
 */
public class ResUserTicketListBean extends ListResBean<IntegralTicketModel> {
}
