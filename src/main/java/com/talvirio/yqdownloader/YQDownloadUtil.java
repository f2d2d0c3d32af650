package com.talvirio.yqdownloader;

import android.text.TextUtils;

/**
 * Helpers of the downloader.
 */
public class YQDownloadUtil {

    /** The key a task was tagged with, or its URL when it carries no key. */
    public static String getKeyFromTag(Object tag, String url) {
        if (tag instanceof String && !TextUtils.isEmpty((String) tag)) {
            return (String) tag;
        }
        return url;
    }
}
