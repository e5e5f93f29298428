/*
 * Returns the screen width in pixels from the display metrics of the given context's resources.
 */
package com.fenvolin.operate.utils;

import android.content.Context;

public class Utils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
