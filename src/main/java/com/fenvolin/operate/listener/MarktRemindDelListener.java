/*
 * Callback that reports a deletion by list position only, so the receiver must look up the item
 * itself.
 */
package com.fenvolin.operate.listener;

public interface MarktRemindDelListener {

	void remindDelListener(int position);
}
