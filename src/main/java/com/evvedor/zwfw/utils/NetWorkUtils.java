/*
 * Reports the kind of the active network connection. Wi-Fi maps directly and mobile links map to a
 * generation by their radio subtype; the result is null when not connected. Only
 * ConnectivityManager's active NetworkInfo is read, so the answer reflects just the network
 * currently used by default.
 */
package com.evvedor.zwfw.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

    public enum NetState {
        NET_WIFI, NET_2G, NET_3G, NET_4G, NET_5G, NET_UNKNOWN
    }

    /**
     * 当前网络类型，没有连接网络时返回null
     */
    public static NetState getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Networks that are still connecting or are disconnected also count as offline.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        // Any type other than mobile or Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // NET_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_UNKNOWN;
        }
        // Subtype values are TelephonyManager's NETWORK_TYPE constants; e.g. HSPAP counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetState.NET_5G;
            // Covers NETWORK_TYPE_UNKNOWN and any subtype not listed above.
            default:
                return NetState.NET_UNKNOWN;
        }
    }
}
