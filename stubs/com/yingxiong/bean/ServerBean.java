/*
 * Stand-in for the yingxiong analytics SDK's ServerBean, which can't be had: what RecordSDK was
 * initialised with.
 */
package com.yingxiong.bean;

public class ServerBean {
    private final String channelName;
    private final String channelId;
    private final String projectId;

    public ServerBean(String channelName, String channelId, String projectId) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "ServerBean{channelName=" + channelName + ", channelId=" + channelId + ", projectId=" + projectId + "}";
    }
}
