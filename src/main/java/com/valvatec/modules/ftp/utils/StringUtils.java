/*
 * Tells null and zero-length strings apart from all others.
 */
package com.valvatec.modules.ftp.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
