/*
 * Formats epoch milliseconds by pattern in the default time zone. A fresh SimpleDateFormat is
 * built on each call, so no formatter is shared between threads.
 */
package com.cz.meetprint.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 毫秒时间戳按 pattern 格式化（本地时区），如 long2str(t, "yyyy-MM-dd HH:mm")
     */
    public static String long2str(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(millis));
    }
}
