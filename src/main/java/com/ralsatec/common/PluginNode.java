/*
 * Lists the six points where registered plug-ins run; they serve as keys of PluginUtils' map.
 */
package com.ralsatec.common;

/**
 * The points at which the core runs the plug-ins registered for them.
 */
public enum PluginNode {
    AFTER_INIT,
    AFTER_LOGIN,
    SUBMIT_ROLE_INFO,
    AFTER_LOGOUT,
    ON_CONFIGURATION_CHANGED,
    ON_DESTROY
}
