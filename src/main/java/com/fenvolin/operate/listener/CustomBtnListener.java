/*
 * Pair of no-argument button callbacks; an implementer must supply both, even if one does nothing.
 */
package com.fenvolin.operate.listener;

public interface CustomBtnListener {

	void leftClick();
	void rightClick();
}
