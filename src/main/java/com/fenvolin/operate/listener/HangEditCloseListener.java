/*
 * Single no-argument callback, fired when something is closed, with no data passed along.
 */
package com.fenvolin.operate.listener;

public interface HangEditCloseListener {

	void hangEditCloseListener();
	
}
