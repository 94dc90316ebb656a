/*
 * Receives one flag, closeVoice, saying whether the game's voice is to be closed.
 */
package com.ralsatec.listener;

public interface IGameVoiceListener {
    void closeVoice(boolean closeVoice);
}
