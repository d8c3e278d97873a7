/*
 * Static date helpers: format with a pattern, count the days in a month, and cut a date-time
 * string down to its date.
 */
package com.bridarex.library.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateTimeUtils {

    /**
     * 按格式输出日期
     */
    public static String formatDateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 某年某月的天数(月份从1开始)
     */
    public static int dayCount(int year, int month) {
        switch (month) {
            case 2:
                // Gregorian rule: a year divisible by 4 is leap unless it is divisible by 100, but
                // a year divisible by 400 is leap again.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            // Every other month, including out-of-range values such as 0 or 13, gets 31.
            default:
                return 31;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为 "yyyy-MM-dd"，解析不了时原样返回
     */
    public static String StringToStringDate(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return formatDateToStr(date, "yyyy-MM-dd");
        } catch (ParseException e) {
            // A string not in the full date-time form, such as one that is already yyyy-MM-dd,
            // comes back unchanged.
            return time;
        }
    }
}
