package com.valvatec.modules.analyser.utils;

/**
 * 字符串工具 for analyser titles such as "C5".
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * The number after the first character: "C5" gives 5. A title without such a number gives -1,
     * so it never raises an analyser's title counter.
     */
    public static int stripFirstChar(String title) {
        if (title == null || title.length() < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(title.substring(1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
