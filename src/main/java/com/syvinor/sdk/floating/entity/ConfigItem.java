package com.syvinor.sdk.floating.entity;

/**
 * Plain holder. Fields start as null, 0 and false until set, and nothing validates type.
 */
public class ConfigItem {
    private String key;
    private int type;
    private boolean enabled;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }
}
