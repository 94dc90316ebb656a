/*
 * Bundles everything known about one gift into a Serializable value. It holds description strings
 * (content, worth, giftPkgName, instructions, unfulfilled), a receive window and a validity
 * window. It also holds per-uid and per-device limits beside their counts, surplus and total
 * stock, and the code and time of a receipt. Each field is reached only through its own getter and
 * setter, so there is no shared state or call order. Callers must make any check that a count
 * stays under its limit or a time lies inside its window.
 */
package com.syvinor.sdk.floating.entity;

import java.io.Serializable;

/**
 * Serializable state of one gift. Setters store values exactly as given, with no range checks,
 * so times, counts and limits hold whatever a caller last set.
 */
public class DownloadTask implements Serializable {
    private String content;
    private String worth;
    private String giftPkgName;

    private String instructions;
    /**
     * recvStartTime and recvEndTime form a receive window as plain longs; both read 0 until set,
     * and no check keeps the start before the end.
     */
    private long recvStartTime;
    private long recvEndTime;
    /**
     * Recharge total, in yuan, that the gift asks for; 0 means no such condition.
     */
    private double chargeAmountLimit;
    /**
     * able and receiveAble are separate ints with no fixed range, and each keeps whatever number a
     * caller last stored.
     */
    private int able;

    /**
     * code stays null and recvTime 0 until set; nothing fills them together, so either can be set
     * without the other.
     */
    private String code;
    private long recvTime;

    private String eventType;
    private String gpId;

    /**
     * deviceRecvLimit pairs with deviceRecvCount, as uidRecvLimit pairs with uidRecvCount, but the
     * class never compares a count with its limit; a count of 3 stored against a limit of 2 is
     * kept as is.
     */
    private int deviceRecvLimit;

    /**
     * surplus and total are stored independently, so surplus can exceed total or go negative if a
     * caller sets it so.
     */
    private int surplus;
    private int total;
    private int uidRecvLimit;
    private int uidRecvCount;

    private String unfulfilled;

    /**
     * Set independently of able; nothing in this class keeps the two in agreement.
     */
    private boolean received;
    private int receiveAble;

    /**
     * validStartTime and validEndTime are raw longs whose unit and base are whatever the caller
     * stores, and nothing requires validEndTime to follow validStartTime.
     */
    private long validStartTime; //有效期开始时间
    private long validEndTime;//有效期结束时间
    private int deviceRecvCount;//单设备已领取次数

    public void setDeviceRecvCount(int deviceRecvCount) {
        this.deviceRecvCount = deviceRecvCount;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGiftPkgName(String giftPkgName) {
        this.giftPkgName = giftPkgName;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setAble(int able) {
        this.able = able;
    }

    public void setReceiveAble(int receiveAble) {
        this.receiveAble = receiveAble;
    }

    public void setRecvEndTime(long recvEndTime) {
        this.recvEndTime = recvEndTime;
    }

    public void setRecvStartTime(long recvStartTime) {
        this.recvStartTime = recvStartTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUidRecvLimit(int uidRecvLimit) {
        this.uidRecvLimit = uidRecvLimit;
    }

    public void setUidRecvCount(int uidRecvCount) {
        this.uidRecvCount = uidRecvCount;
    }

    public void setUnfulfilled(String unfulfilled) {
        this.unfulfilled = unfulfilled;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public void setValidStartTime(long validStartTime) {
        this.validStartTime = validStartTime;
    }

    /**
     * Stores the double unrounded, so an amount such as 0.1 carries binary floating-point error;
     * compare it with a tolerance rather than ==.
     */
    public void setChargeAmountLimit(double chargeAmountLimit) {
        this.chargeAmountLimit = chargeAmountLimit;
    }

    public void setWorth(String worth) {
        this.worth = worth;
    }

    public double getChargeAmountLimit() {
        return chargeAmountLimit;
    }

    public String getContent() {
        return content;
    }

    public int getDeviceRecvLimit() {
        return deviceRecvLimit;
    }

    public int getDeviceRecvCount() {
        return deviceRecvCount;
    }

    public String getEventType() {
        return eventType;
    }

    public String getCode() {
        return code;
    }

    public String getGiftPkgName() {
        return giftPkgName;
    }

    public String getGpId() {
        return gpId;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getAble() {
        return able;
    }

    public int getReceiveAble() {
        return receiveAble;
    }

    public long getRecvEndTime() {
        return recvEndTime;
    }

    public long getRecvStartTime() {
        return recvStartTime;
    }

    public long getRecvTime() {
        return recvTime;
    }
    public int getSurplus() {
        return surplus;
    }

    public int getTotal() {
        return total;
    }

    public int getUidRecvLimit() {
        return uidRecvLimit;
    }

    public int getUidRecvCount() {
        return uidRecvCount;
    }

    public String getUnfulfilled() {
        return unfulfilled;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public long getValidStartTime() {
        return validStartTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWorth() {
        return worth;
    }

    public boolean isReceived() {
        return received;
    }

    public void setDeviceRecvLimit(int deviceRecvLimit) {
        this.deviceRecvLimit = deviceRecvLimit;
    }
}
