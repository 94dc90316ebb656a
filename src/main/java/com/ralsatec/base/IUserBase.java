/*
 * Declares a channel's account calls: login, logout, role reporting with a game event number, and
 * login parameters.
 */
package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.RoleInfo;

public interface IUserBase {
    void login(Activity activity);

    void logout(Activity activity);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int gameEnum);

    String getChannelLoginParams();
}
