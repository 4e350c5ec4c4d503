package com.raldalix.tockle.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.raldalix.tockle.R;

import java.lang.reflect.Method;

/**
 * Utilities for some device-specific stuff (Wi-Fi, battery)
 */
public class DeviceStatusUtils {

    /**
     * Get the user's current battery level
     *
     * @param context the Context
     * @return the user's current battery level, as a String
     */
    public static String getBatteryLevel(Context context) {
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // broadcast.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, intentFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Float division keeps the fraction; for example level 45 on scale 100 gives 0.45, shown
        // as "45%". The int cast truncates rather than rounds.
        float batteryPct = level / (float) scale;
        return Integer.toString((int)(batteryPct * 100)) + "%";
    }

    /**
     * Get the user's Wi-Fi state
     *
     * @param context the Context
     * @return the user's current Wi-Fi state, or "AP" if Wi-Fi is disabled but the user has
     * Wi-Fi tethering enabled
     */
    public static String getWiFiStatus(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return context.getString(R.string.on);
        } else {
            return isWifiTetheringEnabled(context) ? context.getString(R.string.ap) : context.getString(R.string.off);
        }
    }

    /**
     * Return whether Wi-Fi tethering is enabled or disabled
     *
     * @param context the Context
     * @return true if wifi tethering is enabled, otherwise false
     */
    private static boolean isWifiTetheringEnabled(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is looked up by name on the runtime class, so it can be absent on
            // some builds.
            final Method method = mWifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        }
        catch (final Throwable ignored) {}
        return false;
    }
}
