/* Stand-in for the vivo union SDK's pay callback (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
