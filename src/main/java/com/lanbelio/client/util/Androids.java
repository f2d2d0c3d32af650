package com.lanbelio.client.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Small Android helpers.
 */
public class Androids {

    /** Puts the text on the clipboard and, when tip is given, toasts it. */
    public static void copyToClipBoard(Context context, String text, String tip) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        if (tip != null && tip.length() > 0) {
            ShowUtils.toast(tip);
        }
    }
}
