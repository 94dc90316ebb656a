/*
 * Plain data holder for one floating-menu entry, filled through setters and read through getters.
 * MenuAdapter reads key, icon, redDot and title. Orientation, order, status and url are only
 * stored and returned here.
 */
package com.syvinor.sdk.floating.menu;

/**
 * One floating-menu entry. MenuAdapter switches on key, so key must be non-null. For keys without
 * a built-in drawable, icon is the image source passed to ImageLoader.
 */
public class MenuItem {

    private String icon;
    /**
     * Drives the row's red dot: true shows it, and false hides it with GONE.
     */
    private boolean redDot;
    /**
     * Matched exactly and case-sensitively against the built-in keys, such as gift.
     */
    private String key;
    private String title;
    private int orientation;
    private int order;
    private int status;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getOrientation() {
        return orientation;
    }
    
    public int getOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRedDot() {
        return redDot;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
