/*
 * Shared date formatting and parsing helpers built on static SimpleDateFormat patterns, which use
 * the device's default locale and time zone, plus a duration formatter for millisecond values.
 * formatNow and formatDate both pass through formatTimestamp. parseDateTime reads the same
 * yyyy-MM-dd HH:mm:ss pattern that formatTimestamp writes.
 */
package com.td.common.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public final static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public final static SimpleDateFormat chineseMonthFormat = new SimpleDateFormat("yyyy年MM月");
    public final static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public final static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    /**
     * 格式化
     *
     * @param date
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(Date date) {
        // date must be non-null; its millisecond value goes through the same unset check as
        // formatTimestamp.
        return formatTimestamp(date.getTime());
    }

    /**
     * 取得当前时间并格式化
     */
    public static String formatNow() {
        return formatDate(new Date());
    }

    public static String formatTimestamp(long timestamp) {
        // Zero and negative timestamps count as unset and give an empty string.
        if (timestamp > 0) {
            return dateTimeFormat.format(new Date(timestamp));
        }
        return "";
    }

    public static int diffSeconds(Date a,Date b) {
        if (a == null || b == null)
            return 0;

        // Result is a minus b in whole seconds, truncated toward zero: 2500 ms apart gives 2, and
        // -2500 ms gives -2.
        return (int)((a.getTime() - b.getTime())/1000);
    }

    /**
     * 字符串转Date
     *
     * @param date
     */
    public static Date parseDateTime(String date) {
        try {
            // Returns null when the text is null or does not match the pattern.
            return dateTimeFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatDuration(long time) {
        boolean minus = time < 0;
        // Works on the absolute value and restores the sign at the end: 3725000 ms gives 1:02:05,
        // and -65000 ms gives -1:05.
        time = Math.abs(time);

        int sec = (int) ((time / 1000) % 60);
        int min = (int) (((time / 1000) / 60) % 60);
        long h = (((time / 1000) / 60) / 60);
        // Locale.US keeps ASCII digits, and pattern 00 pads to two digits; minutes stay unpadded
        // when there is no hour part.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        if (h > 0)
            return (minus ? "-" : "") + (int) h + ":" + df.format(min) + ":" + df.format(sec);
        return (minus ? "-" : "") + min + ":" + df.format(sec);
    }

    private static final int zodiacDays[] = {
            20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22};

    private static final String[] zodiacNames = {
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
}
