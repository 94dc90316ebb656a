package com.syvinor.sdk.floating.entity;

/**
 * Plain order holder. paid, count and the times are only what callers set, and nothing ties
 * endTime to startTime or payUrl to paid.
 */
public class OrderInfo2 {
    private String orderId;
    private int count;
    private String productName;
    private String payUrl;
    private long startTime;
    private long endTime;
    private boolean paid;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getProductName() {
        return productName;
    }

    public int getCount() {
        return count;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
