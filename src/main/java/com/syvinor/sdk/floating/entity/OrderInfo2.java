/*
 * Stores one sub-account's uid, name, loginName, regFlag, creation and last-login times and an
 * unbind flag as plain fields behind getters and setters. Nothing is derived and there is no call
 * order.
 */
package com.syvinor.sdk.floating.entity;

/**
 * Plain sub-account holder. canUnbind, regFlag and the times are only what callers set, and nothing
 * ties lastLoginTime to createTime or loginName to canUnbind.
 */
public class OrderInfo2 {
    private String uid;
    private int regFlag;
    private String name;
    private String loginName;
    /**
     * Both time fields are raw longs whose unit is set by the caller; each reads 0 until its
     * setter runs.
     */
    private long createTime;
    private long lastLoginTime;
    /**
     * Defaults to false, so an object whose setCanUnbind never ran reports that the account cannot
     * be unbound.
     */
    private boolean canUnbind;

    public long getCreateTime() {
        return createTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public int getRegFlag() {
        return regFlag;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCanUnbind() {
        return canUnbind;
    }

    public void setCanUnbind(boolean canUnbind) {
        this.canUnbind = canUnbind;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegFlag(int regFlag) {
        this.regFlag = regFlag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
