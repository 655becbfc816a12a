package com.u8.sdk;

import org.json.JSONObject;

/** Stand-in of the game framework: the user plugin's base, the calls the game makes. */
public abstract class U8UserAdapter {
	public abstract void login();
	public abstract void logout();
	public abstract void exit();
	public abstract void onBackPressed();
	public abstract void switchLogin();
	public abstract void submitExtraData(JSONObject extraData);
	public abstract void openServicePage(JSONObject extraData);
	public abstract boolean isSupportMethod(String methodName);
}
