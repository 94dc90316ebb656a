/*
 * Stand-in for the yingxiong analytics SDK's ConfigSDK, which can't be had: gives a device id that stays
 * the same on one device (derived from its build fingerprint).
 */
package com.yingxiong.common;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ConfigSDK {
    private static final ConfigSDK instance = new ConfigSDK();

    public static ConfigSDK instance() {
        return instance;
    }

    public String getDeviceId() {
        return UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
    }
}
