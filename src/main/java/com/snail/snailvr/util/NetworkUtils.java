/*
 * Reports the kind of connection from the active network and reads the Wi-Fi address and network
 * name. getNetworkType maps the active network to one of three private codes. isWifi, isMobile,
 * isConnected and isNoNetwork each call it again with the application context, so each answer
 * reflects the moment of the call.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.snail.snailvr.VRApp;

public class NetworkUtils {

    /**
     * Current network types
     */
    public static int currentNetworkType = 1;

    /**
     * WebLink Type
     * <p/>
     * TYPE_WIFI: 网络连接为 WiFi
     * TYPE_MOBILE:  网络连接为 MOBILE（2G、3G...）
     * TYPE_NOCONN: 没有可用的网络连接
     */
    private static final int TYPE_WIFI = 0;
    private static final int TYPE_MOBILE = 1;
    private static final int TYPE_NOCONN = 2;

    /**
     * Get the network type
     *
     * @return 返回网络类型状态，对应 WebLink Type
     */
    public static int getNetworkType(Context c) {
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the code reports mobile, so isConnected returns true in
        // that case.
        if (manager == null) {
            return TYPE_MOBILE;
        }
        NetworkInfo mActiveNetwork = manager.getActiveNetworkInfo();
        if (mActiveNetwork != null) {
            if (mActiveNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (mActiveNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        // Reached with no active network, or with one that is neither Wi-Fi nor mobile, such as
        // Ethernet, which therefore counts as no connection.
        return TYPE_NOCONN;
    }

    /**
     * WiFi connection state
     */
    public static boolean isWifi() {
        return getNetworkType(VRApp.getAppContext()) == TYPE_WIFI;
    }

    /**
     * 2G,3G network connection status
     */
    public static boolean isMobile() {
        return getNetworkType(VRApp.getAppContext()) == TYPE_MOBILE;
    }

    /**
     * Is network connection status
     */
    public static boolean isConnected() {
        return getNetworkType(VRApp.getAppContext()) != TYPE_NOCONN;
    }

    /**
     * Is there no connection status
     */
    public static boolean isNoNetwork() {
        return getNetworkType(VRApp.getAppContext()) == TYPE_NOCONN;
    }

    /**
     * get the local ip
     *
     * @return the local ip
     */
    public static String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) VRApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return formatIpAddress(ipAddress);
    }

    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * Get the current SSID
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Quotes become spaces rather than being removed, so a name reported as "Home" in quotes
        // comes back as " Home ", with a space at each end.
        ssid = ssid.replace('"', ' ');
        return ssid;
    }


}
