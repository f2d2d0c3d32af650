package com.lanbelio.client.guide;

import android.content.Context;

import com.lanbelio.client.util.Dimensions;

/**
 * dp to px for the guide overlay's offsets.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        return Dimensions.dip2px(context, dp);
    }
}
