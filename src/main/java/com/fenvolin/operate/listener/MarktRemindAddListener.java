/*
 * Callback handing over a whole MarketRemindModel response, as opposed to the single reminder or
 * position used by the sibling listeners.
 */
package com.fenvolin.operate.listener;

import com.fenvolin.operate.model.MarketRemindModel;

public interface MarktRemindAddListener {

	void remindAddListener(MarketRemindModel model);
}
