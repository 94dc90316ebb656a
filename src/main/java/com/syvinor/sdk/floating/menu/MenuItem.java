package com.syvinor.sdk.floating.menu;

/**
 * One floating-menu entry. MenuAdapter switches on key, so key must be non-null. For keys without
 * a built-in drawable, tag is the image source passed to ImageLoader.
 */
public class MenuItem {

    private String tag;
    private boolean redDot;
    private String key;
    private String title;
    private int badgeCount;
    private int level;
    private int sortOrder;
    private String icon;

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
    
    public int getLevel() {
        return level;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isRedDot() {
        return redDot;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
