/* Stand-in for the vivo union SDK's role report (see VivoUnionSDK); its fields are what it was handed. */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    public final String roleId;
    public final String roleLevel;
    public final String roleName;
    public final String serverId;
    public final String serverName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return roleId + "/" + roleLevel + "/" + roleName + "/" + serverId + "/" + serverName;
    }
}
