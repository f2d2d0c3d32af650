/*
 * Reads the id from the private device_id preferences, creating and saving a random one on the
 * first construction, so later instances give the same UUID.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A UUID for this installation, made once and kept in preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background; this instance uses id right away either way.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
