/* Stand-in for the vivo union SDK's real-name query callback (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
