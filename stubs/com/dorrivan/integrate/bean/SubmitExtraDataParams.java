package com.dorrivan.integrate.bean;

/** Stand-in of the channel SDK's role data (the SDK itself is not rebuilt here); the fields keep what the plugin set. */
public class SubmitExtraDataParams {

    public String roleLevel;
    public String roleId;
    public String roleName;
    public String roleVIPLevel;
    public String roleBalance;
    public String serverName;
    public String serverId;
    public String society;
    public String rExInfo;
    public int submitType;

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleVIPLevel(String roleVIPLevel) { this.roleVIPLevel = roleVIPLevel; }
    public void setRoleBalance(String roleBalance) { this.roleBalance = roleBalance; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setSociety(String society) { this.society = society; }
    public void setrExInfo(String rExInfo) { this.rExInfo = rExInfo; }
    public void setSubmitType(int submitType) { this.submitType = submitType; }
}
