/* Stand-in for the vivo union SDK's pay request (see VivoUnionSDK); its fields are what it was handed. */
package com.vivo.unionsdk.open;

/**
 * Keeps a pay request's fields as set, unchecked; build returns the builder's one object, so
 * setters called after build still change it.
 */
public class VivoPayInfo {
    public String appId;
    public String cpOrderNo;
    public String productName;
    public String productDesc;
    public String orderAmount;
    public String vivoSignature;
    public String extUid;
    public String notifyUrl;
    public String extInfo;
    public String roleName;
    public String serverName;

    @Override
    public String toString() {
        return "{cpOrderNo=" + cpOrderNo + ", productName=" + productName + ", orderAmount=" + orderAmount
                + ", extUid=" + extUid + ", extInfo=" + extInfo + ", roleName=" + roleName + ", serverName=" + serverName + "}";
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String v) { info.appId = v; return this; }

        public Builder setCpOrderNo(String v) { info.cpOrderNo = v; return this; }

        public Builder setProductName(String v) { info.productName = v; return this; }

        public Builder setProductDesc(String v) { info.productDesc = v; return this; }

        public Builder setOrderAmount(String v) { info.orderAmount = v; return this; }

        public Builder setVivoSignature(String v) { info.vivoSignature = v; return this; }

        public Builder setExtUid(String v) { info.extUid = v; return this; }

        public Builder setNotifyUrl(String v) { info.notifyUrl = v; return this; }

        public Builder setExtInfo(String v) { info.extInfo = v; return this; }

        public Builder setRoleName(String v) { info.roleName = v; return this; }

        public Builder setServerName(String v) { info.serverName = v; return this; }

        public VivoPayInfo build() {
            return info;
        }
    }
}
