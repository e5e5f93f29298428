package com.fenvolin.operate.model;

/**
 * An answer that carries only a message: {ret, response:{message}, benchmark}; the same shape as
 * MarketRemindSetModel, so it is that class.
 */
public class ResponseBean extends MarketRemindSetModel {
}
