/*
 * Collects device identifiers and display facts once into a process-wide singleton, which callers
 * then read through plain getters. getInstance stores the Context in a static field that the
 * private constructor reads, so the first call's Context decides every value. Later calls replace
 * that field but reuse the existing instance and re-read nothing. Each reader swallows its own
 * failures, leaving its field at "" or 0, and the values that need READ_PHONE_STATE stay empty
 * without that permission. After construction, computeDeviceHash is the only public way to refresh
 * a value.
 */
package com.syvinor.sdk.floating.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {

    private String deviceHash ="";
    private String model="";

    private String sdkVersion="";

    private String osVersion="";

    private String language="";

    private String imei="";

    private String androidId="";

    private String imsi="";

    private int screenWidth = 0;
    private int screenHeight = 0;

    private static Context appContext;

    private static volatile DeviceInfo instance = null;


    /**
     * Double-checked locking on the volatile instance builds the object once, even if several
     * first calls arrive together. If the first call passes a null Context, every Context-based
     * read fails and its field keeps the default.
     */
    public static DeviceInfo getInstance(Context mContext) {
        appContext = mContext ;
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private DeviceInfo() {
        try {
            // Runs first, and reads the IMEI and Android ID on its own, separately from the fields
            // set below.
            initDeviceHash();
            imei = readImei(appContext);
            androidId = readAndroidId(appContext);
            imsi = readImsi(appContext);
            model = Build.MODEL;
            sdkVersion = Build.VERSION.SDK_INT + "";
            osVersion = Build.VERSION.RELEASE + "";
            language = Locale.getDefault().getLanguage();
            readScreenSize();
        } catch (Exception e) {
        }
    }

    private String readAndroidId(Context mContext) {
        try {
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception exception) {
        }
        return "";
    }

    private String readImei(Context mContext) {
        String imeiStr;
        try {
            imeiStr = "";
            // The permission is only checked, never requested. Without it the result is "" and
            // TelephonyManager is not touched.
            if (mContext.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return imeiStr;
            }
            // A null device ID makes trim() throw, and the catch turns that into "".
            imeiStr = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId().trim();
            return TextUtils.isEmpty(imeiStr) ? "" : imeiStr;
        } catch (Exception e) {
            return "";
        }
    }

    private String readImsi(Context mContext) {
        String imsiStr;
        try {
            imsiStr = "";
            if (mContext.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return imsiStr;
            }
            // Returned as it comes, without the trim and empty-string mapping that readImei
            // applies.
            return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e){
            return "";
        }
    }

    public void computeDeviceHash(Context mContext) {
        try {
            String imei = readImei(mContext);
            String androidId = readAndroidId(mContext);
            String serialNo = readSerialNo();
            String buildInfo = Build.BRAND + Build.BOARD + Build.PRODUCT + Build.MANUFACTURER;
            // String concatenation turns a null serial into the text "null". With no permission
            // and a failed serial read, the source is the Android ID, then "null", then brand,
            // board, product and manufacturer.
            String hashSource = imei + androidId + serialNo + buildInfo;
            if (!TextUtils.isEmpty(hashSource)) {
                // Stored as lowercase MD5 hex. If hashSource is empty, the earlier value, "" at
                // first, stays.
                deviceHash = CryptoUtil.md5(hashSource);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private String readSerialNo(){
        String serialno = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            // The static get(key, default) is reached by reflection and invoked with the class as
            // receiver, which static calls ignore.
            Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
            serialno = (String)get.invoke(SystemProperties, new Object[]{"ro.serialno", "unknown"});



        } catch (Exception e) {
        }
        // null if the reflective call fails, and "unknown" if the property is simply absent.
        return serialno;
    }

    private void initDeviceHash() {
        try {
            computeDeviceHash(appContext);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

        /**
         * Reads the default display's metrics in pixels; on failure, width and height stay 0.
         */
        private void readScreenSize(){
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }catch (Exception e){

        }
    }


    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceHash() {
        return deviceHash;
    }

    public String getModel() {
        return model;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLanguage() {
        return language;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
