/*
 * Holds one order as plain getters and setters with no checks. The game supplies cpOrderId,
 * goodsId and extraParams; the SDK order id, goods name and description, amount, server message
 * and callback URL are filled in later. Every string starts null and the amount 0 until set.
 */
package com.ralsatec.bean;

/**
 * An order: the game gives cpOrderId, goodsId and extraParams; the SDK's server fills the rest (amount in fen).
 */
public class OrderInfo {
    private String cpOrderId;
    private String goodsId;
    private String extraParams;
    /**
     * The SDK's own order id, apart from cpOrderId; per IPayListener, the channel reports it as
     * the first argument of onSuccess.
     */
    private String sdkOrderId;
    private String goodsName;
    private String goodsDesc;
    /**
     * Stored as a double with no rounding or range check, so 6 yuan would be 600.0 here.
     */
    private double amount;
    private String serverMessage;
    private String callbackUrl;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
