/*
 * Reports analytics events through TCAgent and loads an event table from a bundled CSV asset into
 * the static EVENTS array, which stays null until loadEvents has run.
 */
package com.lanbelio.client.util;

import android.text.TextUtils;

import com.lanbelio.client.MainApplication;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TCAgentPointCountUtil {

    private static String TAG = TCAgentPointCountUtil.class.getSimpleName();

    private static final String FILE = "TCAgentPoint.csv";

    //从TCAgentPoint.csv读取的事件，每项为{第4列, 第3列}
    public static String[][] EVENTS;

    public static void count(String id) {
        TCAgent.onEvent(MainApplication.getContext(), id);
    }

    public static void loadEvents() throws Exception {
        // Reset first so that, if opening or parsing throws, EVENTS is left empty rather than
        // keeping a previous load.
        EVENTS = new String[0][0];
        InputStreamReader inputReader = new InputStreamReader(MainApplication.getContext().getResources().getAssets().open(FILE));
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        List<String[]> kvList = new ArrayList<>();
        try {
            while ((line = bufReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    // Each nonblank line needs at least four fields, e.g. "a,b,c,d" gives
                    // {"d","c"}; fewer fields, or an empty fourth field that split drops as
                    // trailing, throws ArrayIndexOutOfBoundsException.
                    String[] parts = line.split(",");
                    String[] kv = new String[]{parts[3], parts[2]};
                    kvList.add(kv);
                }
            }
        } finally {
            bufReader.close();
        }
        EVENTS = new String[kvList.size()][];
        kvList.toArray(EVENTS);
    }

}
