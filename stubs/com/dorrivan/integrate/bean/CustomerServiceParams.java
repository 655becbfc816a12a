package com.dorrivan.integrate.bean;

/** Stand-in of the channel SDK's customer-service page params (the SDK itself is not rebuilt here); the fields keep what the plugin set. */
public class CustomerServiceParams {

    public String roleLevel;
    public String roleId;
    public String roleName;
    public String roleVipLevel;
    public String serverName;
    public String serverId;
    public String totalRecharg;
    public int position;

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleVipLevel(String roleVipLevel) { this.roleVipLevel = roleVipLevel; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setTotalRecharg(String totalRecharg) { this.totalRecharg = totalRecharg; }
    public void setPosition(int position) { this.position = position; }
}
