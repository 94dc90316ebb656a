/*
 * Keeps one RoleInfo in a static field shared by the whole process and reads its fields, turning a
 * missing role or a null field into an empty string.
 */
package com.ralsatec.channel.vivo;

import com.ralsatec.bean.RoleInfo;

/**
 * The role last submitted. getRoleInfo() is null until one is stored; the field getters then give "".
 */
public class RoleInfoUtil {
    /**
     * setRoleInfo stores the reference itself, so later changes to that RoleInfo object show up in
     * these getters.
     */
    private static RoleInfo roleInfo;

    /**
     * Passing null clears the stored role, after which every field getter returns "" again.
     */
    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static String getRoleId() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getRoleId());
    }

    public static String getRoleName() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getRoleName());
    }

    public static String getRoleLevel() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getRoleLevel());
    }

    public static String getServerId() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getServerId());
    }

    public static String getServerName() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getServerName());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
