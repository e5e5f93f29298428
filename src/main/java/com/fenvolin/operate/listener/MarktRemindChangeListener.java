/*
 * Callback that passes one changed RemindListModel reminder to the implementer.
 */
package com.fenvolin.operate.listener;

import com.fenvolin.operate.model.RemindListModel;

public interface MarktRemindChangeListener {

	void remindChangeListener(RemindListModel model);
}
