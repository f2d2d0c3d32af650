/*
 * Stand-in for the analytics service (TalkingData). There is no analytics server here and no key
 * is needed: each event is counted in memory and logged with its count.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {
    private static final Map<String, Integer> sCounts = new HashMap<>();

    public static void init(Context context) {
        Log.d("TCAgent", "init " + context.getPackageName());
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = sCounts.get(eventId);
        count = count == null ? 1 : count + 1;
        sCounts.put(eventId, count);
        Log.d("TCAgent", eventId + " #" + count);
    }
}
