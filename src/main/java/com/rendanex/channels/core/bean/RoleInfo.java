/*
 * Holds the game role's id, level, server id and server name as strings, set once through the
 * constructor and only read afterwards.
 */
package com.rendanex.channels.core.bean;

/**
 * The game's current role. The level is text that HrgSdk parses as a number.
 */
public class RoleInfo {
    private String roleId;
    /**
     * Kept as given, e.g. "10" in the example role; nothing here checks that it is a number.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;

    public RoleInfo(String roleId, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging, e.g. RoleInfo{roleId=30001, roleLevel=10,
        // serverId=101, serverName=Server 101}.
        return "RoleInfo{roleId=" + roleId + ", roleLevel=" + roleLevel + ", serverId=" + serverId
                + ", serverName=" + serverName + "}";
    }
}
