package com.ralsatec.listener;

/**
 * Gets the result of an account switch; the same methods as ILoginListener, so huLogin takes either.
 */
public interface ISwitchAccountListener extends ILoginListener {
}
