/*
 * One-method success callback that FloatingManager stores for sub-account switching and float
 * logout.
 */
package com.syvinor.sdk.floating;

public interface ISwitchSubAccountListener {
    /**
     * 副账号切换回调
     * @param success
     */
    void onSuccess(boolean success);
}
