/*
 * Lists three login outcomes: success, failure and cancel.
 */
package com.ralsatec.common;

/**
 * The login outcome handed to AFTER_LOGIN plug-ins as invokeParams[1].
 */
public enum PluginStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILED,
    LOGIN_CANCEL
}
