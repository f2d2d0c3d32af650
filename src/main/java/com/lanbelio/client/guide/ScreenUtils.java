package com.lanbelio.client.guide;

import android.content.Context;

/**
 * dp to px for the guide overlay's offsets.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
