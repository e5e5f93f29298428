/*
 * Formats a Date as year, month or year-month text in the default time zone. A new
 * SimpleDateFormat is made per call, so calls from different threads share no formatter.
 */
package com.fenvolin.operate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 年月。getYear + "-" + getMouth 与 getYearMouth 相同（yyyy-MM）
 */
public class DateUtil {

    public static String getYear(Date date) {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(date);
    }

    public static String getMouth(Date date) {
        return new SimpleDateFormat("MM", Locale.CHINA).format(date);
    }

    public static String getYearMouth(Date date) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date);
    }
}
