package com.fenvolin.operate.model;

/**
 * 积分兑换记录.
 */
public class IntegralHistoryModel extends ListResBean<IntegralTicketModel> {
}
