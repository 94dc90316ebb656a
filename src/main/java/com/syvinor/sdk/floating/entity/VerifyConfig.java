/*
 * Holds a verification configuration of four flags (verified, bored, forced, active) and four
 * strings (phone, smsPhone, smsContent, boredTips). parseJson builds one from JSON text and is the
 * only code that turns raw values into the flags; the constructor and setters store values as
 * given.
 */
package com.syvinor.sdk.floating.entity;

import com.syvinor.sdk.floating.util.ExceptionLogger;

import org.json.JSONObject;

public class VerifyConfig {
    private boolean verified;
    private boolean bored;
    private boolean forced;
    private String phone;
    private boolean active;
    private String smsPhone;
    private String smsContent;

    private String boredTips;

    public VerifyConfig(String phone, boolean verified, boolean bored, boolean forced, boolean active, String smsPhone, String smsContent, String boredTips) {
        this.phone = phone;
        this.verified = verified;
        this.bored = bored;
        this.forced = forced;
        this.active = active;
        this.smsPhone = smsPhone;
        this.smsContent = smsContent;
        this.boredTips = boredTips;
    }

    public String getBoredTips() {
        return boredTips;
    }

    /**
     * Returns null instead of throwing when the text is null or not a JSON object, after passing
     * the exception to ExceptionLogger, so callers must check the result.
     */
    public static VerifyConfig parseJson(String jsonStr){
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, so a parsed object never holds
            // null in phone, smsPhone, smsContent or boredTips; only the constructor and setters
            // can store null there.
            String phone = json.optString("phone");
            // Each flag is true only when its key holds exactly 1. optInt yields 0 for a missing
            // or non-numeric key, so a value of 2 and an absent key both give false.
            boolean verified = json.optInt("iz_verify") == 1;
            boolean bored = json.optInt("iz_bored") == 1;
            boolean forced = json.optInt("iz_forced") == 1;
            boolean active = json.optInt("iz_active") == 1;

            String smsPhone = json.optString("smsPhone");
            String smsContent= json.optString("smsContent");
            String boredTips = json.optString("boredTips");

            return new VerifyConfig(phone,verified,bored,forced, active, smsPhone, smsContent, boredTips);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsPhone() {
        return smsPhone;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBored() {
        return bored;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBored(boolean bored) {
        this.bored = bored;
    }

    public void setBoredTips(String boredTips) {
        this.boredTips = boredTips;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsPhone(String smsPhone) {
        this.smsPhone = smsPhone;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
