/*
 * Callback that reports a clicked child item only by its int position in the list.
 */
package com.fenvolin.operate.listener;

public interface ItemChildClicklistener {

	/**
	 *  列内子条目点击
	 */
	void childClickListener(int position);
	
}
