/*
 * Static holder for the latest code NetworkChangeReceiver computes; it reads 0 until the first
 * update.
 */
package com.syvinor.sdk.floating.net;

public class NetworkTypeHolder {
    
    private static int networkType;
    
    public static int getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(int networkType) {
        NetworkTypeHolder.networkType = networkType;
    }
}
