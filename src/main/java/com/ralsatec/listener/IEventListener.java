/*
 * Callbacks for a change of entrance and for a received text message.
 */
package com.ralsatec.listener;

public interface IEventListener {
    void onEntranceChange();

    void onReceiveMessage(String msg);
}
