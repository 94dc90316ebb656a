package com.syvinor.sdk.floating.entity;

/**
 * Plain holder. Fields start as null, 0 and false until set, and nothing validates count.
 */
public class ConfigItem {
    private String title;
    private int count;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
