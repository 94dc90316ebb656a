/*
 * Carries the game's role as a plain bean of getters and setters with no validation or defaults:
 * strings start null and numbers 0. It reaches channels through IUserBase.submitRoleInfo and
 * IPayBase.pay, and RoleInfoUtil keeps the last one stored and turns its null strings into empty
 * ones.
 */
package com.ralsatec.bean;

/**
 * The game's role, as the game reports it.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Levels are kept as text, just as the game gives them; nothing here parses or compares them.
     */
    private String roleLevel;
    private String vipLevel;
    private String serverId;
    private String serverName;
    private String partyName;
    /**
     * Also text, in whatever format the game sends.
     */
    private String roleCreateTime;
    /**
     * The two balances are longs, while sumPay is an int, so its range ends at 2147483647.
     */
    private long balanceLevelOne;
    private long balanceLevelTwo;
    private int sumPay;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getBalanceLevelOne() {
        return balanceLevelOne;
    }

    public void setBalanceLevelOne(long balanceLevelOne) {
        this.balanceLevelOne = balanceLevelOne;
    }

    public long getBalanceLevelTwo() {
        return balanceLevelTwo;
    }

    public void setBalanceLevelTwo(long balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }

    public int getSumPay() {
        return sumPay;
    }

    public void setSumPay(int sumPay) {
        this.sumPay = sumPay;
    }
}
