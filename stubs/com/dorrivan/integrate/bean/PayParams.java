package com.dorrivan.integrate.bean;

/** Stand-in of the channel SDK's order (the SDK itself is not rebuilt here); the fields keep what the plugin set. */
public class PayParams {

    public String orderId;
    public String serverName;
    public String serverId;
    public String roleId;
    public String roleLevel;
    public String roleName;
    public String exchangeRate;
    public String roleBalance;
    public String roleVIPLevel;
    public String roleParty;
    public String money;
    public String productId;
    public String productName;
    public String productDesc;

    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setExchangeRate(String exchangeRate) { this.exchangeRate = exchangeRate; }
    public void setRoleBalance(String roleBalance) { this.roleBalance = roleBalance; }
    public void setRoleVIPLevel(String roleVIPLevel) { this.roleVIPLevel = roleVIPLevel; }
    public void setRoleParty(String roleParty) { this.roleParty = roleParty; }
    public void setMoney(String money) { this.money = money; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
}
