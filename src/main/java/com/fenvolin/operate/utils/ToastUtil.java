/*
 * Passes every toast to ViewUtil.showToast with the same context and text.
 */
package com.fenvolin.operate.utils;

import android.content.Context;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(Context context, String content) {
        ViewUtil.showToast(context, content);
    }
}
