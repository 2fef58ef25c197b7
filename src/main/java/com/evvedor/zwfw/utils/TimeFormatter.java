/*
 * Formats millisecond timestamps as Chinese-locale text, either in full or shortened relative to
 * the current day. It also stamps the current time in a compact form suitable for file names.
 */
package com.evvedor.zwfw.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter {

    /**
     * 格式化时间
     *
     * @param time     毫秒时间
     * @param relative 为true时今天只显示时分，昨天显示“昨天 时:分”，今年显示“月-日 时:分”
     */
    public static String formatTime(long time, boolean relative) {
        String pattern = "yyyy-MM-dd HH:mm";
        if (relative) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(time);
            if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
                // Day-of-year is compared only within the same year, so 31 December viewed on 1
                // January keeps the full pattern rather than showing as yesterday.
                int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
                if (days == 0) {
                    pattern = "HH:mm";
                } else if (days == 1) {
                    pattern = "昨天 HH:mm";
                } else {
                    // Any other difference within this year, including future dates where days is
                    // negative, shows month and day.
                    pattern = "MM-dd HH:mm";
                }
            }
        }
        // Both the Calendar fields and the formatter use the default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 当前时间，可用于文件名，如20160801093000
     */
    public static String formatNow() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
