/*
 * Gathers device facts: Build fields, network state through MainApplication's context, and
 * hardware identifiers through a passed Context. Lookups that can fail for lack of a service or
 * permission return "" instead of throwing, and getNetWork uses -1 for no active network.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.lanbelio.client.MainApplication;

/**
 * Facts about the device: brand, model, system version, network, IMEI, MAC, free storage.
 */
public class SystemInfoUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int getNetWork() {
        NetworkInfo info = activeNetwork();
        // -1 cannot clash with a real type, since the TYPE_* constants start at 0.
        return info == null ? -1 : info.getType();
    }

    public static boolean isNetworkAvailable() {
        return NetUtil.isNetworkAvailable(MainApplication.getContext());
    }

    private static NetworkInfo activeNetwork() {
        // Needs MainApplication's context to be set, as do getNetWork and isNetworkAvailable.
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The IMEI, or "" where the device or its permissions don't give it. */
    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null id both end as "", and so does any exception thrown by the
            // lookup.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        try {
            // The WifiManager is taken from the application context rather than the passed one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Free bytes on external storage. */
    public static long getExternalStorageFree() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks times block size, both as long: 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 bytes, past int range.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
