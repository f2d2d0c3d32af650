/*
 * Converts dp to pixels with the display density and reports the screen's pixel size from the
 * given context's resources.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lanbelio.client.MainApplication;

/**
 * Screen sizes and dp to px.
 */
public class Dimensions {

    /**
     * Uses the application context, so it can be called without a view or activity.
     */
    public static int dip2px(float dp) {
        return dip2px(MainApplication.getContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, e.g. "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
