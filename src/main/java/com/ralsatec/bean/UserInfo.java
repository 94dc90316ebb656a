/*
 * Holds a logged-in account as four strings set one at a time with no checks, each null until set:
 * the channel's uid and username, the SDK's token and the channel's own token.
 * ILoginListener.onSuccess hands it to the listener.
 */
package com.ralsatec.bean;

/**
 * The account: the channel's uid and name, the SDK's access token, and the channel's own token.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private String channelToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
