package com.lanbelio.client.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * File sizes and their display in B, KB, MB or GB.
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size of a file, or of all files under a folder, in bytes. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** The size in the unit of sizeType (SIZETYPE_*), to two decimals. */
    public static double FormetFileSize(long size, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024.0;
                break;
            case SIZETYPE_MB:
                value = size / 1048576.0;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824.0;
                break;
            default:
                value = size;
                break;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** The size with the largest unit that keeps it at 1 or more, e.g. "1.5MB". */
    public static String FormetFileSize(long size) {
        if (size < 1024) {
            return FormetFileSize(size, SIZETYPE_B) + "B";
        } else if (size < 1048576) {
            return FormetFileSize(size, SIZETYPE_KB) + "KB";
        } else if (size < 1073741824) {
            return FormetFileSize(size, SIZETYPE_MB) + "MB";
        }
        return FormetFileSize(size, SIZETYPE_GB) + "GB";
    }
}
