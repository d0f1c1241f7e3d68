package com.alvoto.ctp.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

class MacAddressUtil {
    /**
     * Returns the Wi-Fi MAC address, falling back to the wlan0 interface
     * when the system reports the placeholder address.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();


        // The system hides the real address behind a placeholder; read it from the network interface instead
        if (null != wifiInfo) {
            // Newer Android versions report this fixed placeholder instead of the real address, so
            // only then is wlan0 read.
            if ("02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
                String result = readWlan0MacAddress(context);
                // An empty or failed lookup keeps the placeholder rather than returning an empty
                // string.
                if (result == null || result.equals("")) {
                    result = "02:00:00:00:00:00";
                }
                return result;
            } else if (null != wifiInfo.getMacAddress()) {
                return wifiInfo.getMacAddress();
            }
        }

        // Empty when there is no connection info or no address.
        return "";
    }

    /**
     * Reads the hardware address of the wlan0 network interface.
     */
    private static String readWlan0MacAddress(Context context) {
        // Without INTERNET permission the interface is not read at all.
        if (!hasPermission(context, "android.permission.INTERNET")){
            return "";
        }

        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the first interface named wlan0 is used; others are ignored.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, e.g. 0x0A gives
                    // "0A:".
                    builder.append(String.format("%02X:", b));
                }

                // Drops the trailing colon; an empty hardware address yields "".
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                return builder.toString();
            }
        }
        catch (Exception e)
        {
            // Any failure ends in an empty string.
            DebugLog.printer.print("MacUtil", "Error lecture property  MAC Address. ");
        }

        return "";
    }

    private static boolean hasPermission(Context context, String permission) {
        boolean result = true;

        // Build.VERSION_CODES.M = 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission);
        }

        return result;
    }
}
