package com.fenvolin.operate.model;

public interface MySeekBarListener {

	/**
	 * Passes one int per change.
	 */
	void onValueChange(int value);
	
}
