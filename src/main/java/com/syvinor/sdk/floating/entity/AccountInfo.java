/*
 * Carries one birthday plus a game's icon, name, URL and time as five independent string fields.
 * Each field has its own getter and setter, with no shared state and no required order of calls.
 */
package com.syvinor.sdk.floating.entity;

/**
 * Game record holder. Every field stays null until its setter runs, and nothing here checks or
 * formats the values.
 */
public class AccountInfo {
    private String birthday;
    private String gameIcon;
    private String gameName;
    private String gameUrl;
    /**
     * Kept as a String, like birthday, so any parsing into a date or duration is left to callers.
     */
    private String gameTime;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }
}
