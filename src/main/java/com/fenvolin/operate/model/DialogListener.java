/*
 * Single-method callback that tells the listener a dialog was cancelled.
 */
package com.fenvolin.operate.model;

public interface DialogListener {
	  void onCancel();
	  
    }
