/*
 * Reads and toggles the device's Wi-Fi hotspot by looking up hotspot methods by name on the Wi-Fi
 * system service. Every public method goes through call, and each switch or getter reads the
 * configuration afresh through config.
 */
package me.dradera.whs.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import java.util.BitSet;

// Hotspot calls are hidden from apps: reflection reaches them; a missing one reads as off and empty.
public class WiFiManager {

    private static Object call(Context context, String name, Object... args) {
        Object wifi = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // Only two signatures are tried: no parameters when no arguments are given, otherwise
            // (WifiConfiguration, boolean). Any other argument list fails and yields null, and
            // getMethod finds public methods only.
            return wifi.getClass().getMethod(name, args.length == 0 ? new Class<?>[0]
                    : new Class<?>[]{WifiConfiguration.class, boolean.class}).invoke(wifi, args);
        } catch (Exception e) {
            return null;
        }
    }

    private static WifiConfiguration config(Context context) {
        Object config = call(context, "getWifiApConfiguration");
        // Never returns null, so the getters read fields directly; a failed lookup gives an empty
        // configuration.
        return config == null ? new WifiConfiguration() : (WifiConfiguration) config;
    }

    public static boolean isApOn(Context context) {
        return Boolean.TRUE.equals(call(context, "isWifiApEnabled"));
    }

    public static void switchOn(Context context) {
        call(context, "setWifiApEnabled", config(context), true);
    }

    public static void switchOff(Context context) {
        call(context, "setWifiApEnabled", config(context), false);
    }

    public static String getSSID(Context context) {
        return config(context).SSID;
    }

    public static String getPassword(Context context) {
        return config(context).preSharedKey;
    }

    public static String getSecurity(Context context) {
        // Bit 4 is KeyMgmt.WPA2_PSK, which the public constants hide.
        BitSet keys = config(context).allowedKeyManagement;
        // WPA2 is checked first, so a configuration with both bits set reports WPA2 PSK.
        return keys.get(4) ? "WPA2 PSK" : keys.get(WifiConfiguration.KeyMgmt.WPA_PSK) ? "WPA PSK" : "Open";
    }
}
