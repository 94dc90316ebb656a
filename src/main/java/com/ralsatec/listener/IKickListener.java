/*
 * Reports a kick, with a numeric code and a message.
 */
package com.ralsatec.listener;

public interface IKickListener {
    void onKick(int code, String msg);
}
