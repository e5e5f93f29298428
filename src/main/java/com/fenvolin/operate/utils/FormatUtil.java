/*
 * Formats timestamps as text in the default time zone with a new SimpleDateFormat per call. The
 * string overload parses first and returns its input unchanged if parsing or trimming fails.
 */
package com.fenvolin.operate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class FormatUtil {

    /**
     * 消息时间，如 03-01 09:30
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 时间戳（秒或毫秒）转为 2017-03-01T09:30:00，不含空格，可直接拼在网址后
     */
    public static String getDataFromTimestamp(long timestamp) {
        // Values below this bound are taken as seconds. 1500000000 becomes 1500000000000 ms, while
        // a 13-digit millisecond value passes through unchanged.
        if (timestamp < 100000000000L) {
            timestamp = timestamp * 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
    }

    public static String getDataFromTimestamp(String timestamp) {
        try {
            return getDataFromTimestamp(Long.parseLong(timestamp.trim()));
        } catch (Exception e) {
            return timestamp;
        }
    }
}
