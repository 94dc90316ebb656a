package com.syvinor.sdk.floating.entity;

import java.io.Serializable;

/**
 * Serializable state of one download. Setters store values exactly as given, with no range checks,
 * so sizes, counts, progress and error fields hold whatever a caller last set.
 */
public class DownloadTask implements Serializable {
    private String url;
    private String fileName;
    private String filePath;

    private String iconUrl;
    private long totalSize;
    private long downloadedSize;
    /**
     * Kept apart from downloadedSize and totalSize and never derived from them here, so whoever
     * updates the sizes must also update this value.
     */
    private double progress;
    private int status;

    private String md5;
    private long lastModified;

    private String versionName;
    private String packageName;

    private int maxSpeed;

    private int retryCount;
    private int priority;
    private int errorCode;
    private int threadCount;

    private String errorMessage;

    /**
     * Set independently of status; nothing in this class keeps the two in agreement.
     */
    private boolean finished;
    private int sortIndex;

    /**
     * startTime and endTime are raw longs whose unit and base are whatever the caller stores, and
     * nothing requires endTime to follow startTime.
     */
    private long startTime; //开始下载时间
    private long endTime;//下载完成时间
    private int pauseReason;//暂停原因

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public double getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getPauseReason() {
        return pauseReason;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMd5() {
        return md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getLastModified() {
        return lastModified;
    }
    public int getRetryCount() {
        return retryCount;
    }

    public int getPriority() {
        return priority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
