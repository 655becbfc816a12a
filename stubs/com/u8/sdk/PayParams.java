package com.u8.sdk;

/** Stand-in of the game framework: the order that the game hands to the pay plugin. */
public class PayParams {

	private String orderID;
	private String serverId;
	private String roleId;
	private int roleLevel;
	private String roleName;
	private int ratio;
	private String vip;
	private String corpsName;
	private int price;
	private String extension;
	private String productName;

	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public int getRoleLevel() { return roleLevel; }
	public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public int getRatio() { return ratio; }
	public void setRatio(int ratio) { this.ratio = ratio; }
	public String getVip() { return vip; }
	public void setVip(String vip) { this.vip = vip; }
	public String getCorpsName() { return corpsName; }
	public void setCorpsName(String corpsName) { this.corpsName = corpsName; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public String getExtension() { return extension; }
	public void setExtension(String extension) { this.extension = extension; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
}
