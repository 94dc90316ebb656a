/*
 * Holds one login account's type code, user id, phone, passNo, unbind URL and sub-account counts.
 * It derives only one thing from them: a Chinese display label for the type code, returned by
 * getLoginTypeName.
 */
package com.syvinor.sdk.floating.entity;

public class LoginAccount {
    private int loginType;
    private String userId;
    private String tel;
    private String passNo;
    /**
     * maxSubCount and curSubCount are separate fields; nothing keeps curSubCount at or below
     * maxSubCount.
     */
    private int maxSubCount;

    private String unbindUrl;
    private int curSubCount;

    public int getCurSubCount() {
        return curSubCount;
    }

    /**
     * Picks the label with a switch on the stored code: 0 to 3, 5, 6, 7, 9 and 10 have fixed
     * labels, while any other value, such as 4, 8 or -1, gets the default 未知. An unset loginType
     * is 0, so a fresh object returns the case-0 label.
     */
    public String getLoginTypeName() {
        switch (loginType) {
            case 0:
                return "星辰账户";
            case 1:
                return "手机号";
            case 2:
                return "三方账户";
            case 3:
                return "游客";
            case 5:
                return "QQ";
            case 6:
                return "微信";
            case 7:
                return "新浪微博";
            case 9:
                return "苹果";
            case 10:
                return "TapTap";
            default:
                return "未知";
        }
    }

    public int getMaxSubCount() {
        return maxSubCount;
    }

    public String getPassNo() {
        return passNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getTel() {
        return tel;
    }

    public String getUnbindUrl() {
        return unbindUrl;
    }

    public void setCurSubCount(int curSubCount) {
        this.curSubCount = curSubCount;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMaxSubCount(int maxSubCount) {
        this.maxSubCount = maxSubCount;
    }

    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUnbindUrl(String unbindUrl) {
        this.unbindUrl = unbindUrl;
    }
}
