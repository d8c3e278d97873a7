/*
 * Parses an int after trimming, returning the default for null, blank or non-numeric input.
 */
package com.bridarex.library.Utils;

/**
 * 字符串工具
 */
public class StrUtils {

    /**
     * 转int，失败时返回默认值
     */
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
