/* Stand-in for the vivo union SDK's pay result (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String transNo;

    OrderResultInfo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }
}
