package com.valvatec.modules.ftp.utils;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileUtils {

    /**
     * The folder part of a path, without the last separator; "" when the path has none.
     */
    public static String getFolderName(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        int index = path.lastIndexOf(File.separator);
        return index == -1 ? "" : path.substring(0, index);
    }

    /**
     * The name after the last separator.
     */
    public static String getFileName(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        int index = path.lastIndexOf(File.separator);
        return index == -1 ? path : path.substring(index + 1);
    }
}
