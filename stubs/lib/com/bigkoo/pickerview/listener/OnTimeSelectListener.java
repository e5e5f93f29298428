// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): told the date picked on confirm.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
