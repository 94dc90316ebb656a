/*
 * Holds the SDK's session, channel and role values in one lazily created instance shared by the
 * whole process. Every String field starts as "", so getters return "" rather than null until a
 * setter stores something else. Setters store their argument as given, null included, so a null
 * passed in is what the matching getter later returns. getGpi and getGpk also log a warning while
 * their value is empty, but return it anyway.
 */
package com.syvinor.sdk.floating.util;

import android.text.TextUtils;

public class SdkConfig {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile SdkConfig instance = null;

    /**
     * Creates the object on first use; every caller then reads and changes the same fields, so a
     * value set anywhere is seen everywhere.
     */
    public static SdkConfig getInstance(){
        if (instance == null){
            synchronized (SdkConfig.class){
                if(instance == null){
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }


    /**
     * gpi and gpk are the only values whose getters warn when empty.
     */
    private String gpi = "";
    private String gpk = "";
    //渠道号
    private String channelId = "";
    //渠道图片id
    private String channelImgId = "";
    private String channelName = "";
    //推送注册id
    private String pushRegId = "";
    private String sessionToken = "";
    private String sessionSecret = "";
    private String channelVersionName = "";
    private String roleId = "";
    private String cnProductId = "";
    //登录类型
    private String loginType = "";
    //通行证
    private String accessToken = "";
    private String channelToken="";
    private String productName = "";
    private String orderId = "";
    private String payToken = "";
    private String serverId = "";
    private String serverName = "";
    private String channelUid = "";
    private String thirdChannelId = "";
    private boolean floatingEnabled = false;
    private String roleName = "";
    private String versionCode = "";
    private String versionName = "";
    private String cnProjectId = "";
    private String deviceId = "";
    /**
     * Private, so getInstance is the only way to get the object.
     */
    private SdkConfig(){

    }



    public String getAccessToken() {
        return accessToken;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelImgId() {
        return channelImgId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelVersionName() {
        return channelVersionName;
    }

    public String getCnProductId() {
        return cnProductId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The warning is the only effect: an empty gpi is still returned, so callers must check it
     * themselves.
     */
    public String getGpi() {
        if (TextUtils.isEmpty(gpi)){
            Logger.warn(SdkConstants.TAG,"gpi is empty");
        }
        return gpi;
    }

    /**
     * As with getGpi, an empty value is logged and then returned unchanged.
     */
    public String getGpk() {
        if (TextUtils.isEmpty(gpk)){
            Logger.warn(SdkConstants.TAG,"gpk is empty");
        }
        return gpk;
    }

    public String getPushRegId() {
        return pushRegId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getThirdChannelId() {
        return thirdChannelId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    /**
     * false until setFloatingEnabled(true) is called.
     */
    public boolean isFloatingEnabled() {
        return floatingEnabled;
    }

    /**
     * Replaces the earlier value outright, with no check for empty or null.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelVersionName(String channelVersionName) {
        this.channelVersionName = channelVersionName;
    }

    public void setCnProductId(String cnProductId) {
        this.cnProductId = cnProductId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setGpi(String gpi) {
        this.gpi = gpi;
    }

    public void setGpk(String gpk) {
        this.gpk = gpk;
    }

    public void setPushRegId(String pushRegId) {
        this.pushRegId = pushRegId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * Any caller can turn the flag off again; the last call wins.
     */
    public void setFloatingEnabled(boolean floatingEnabled) {
        this.floatingEnabled = floatingEnabled;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setThirdChannelId(String thirdChannelId) {
        this.thirdChannelId = thirdChannelId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelImgId(String channelImgId) {
        this.channelImgId = channelImgId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCnProjectId(String cnProjectId) {
        this.cnProjectId = cnProjectId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
