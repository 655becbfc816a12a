/*
 * Exposes DiyiboSDK to U8's user plugin interface. The constructor starts SDK initialisation with
 * the given activity, and each user call is forwarded to the singleton with that activity.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

import org.json.JSONObject;

public class DiyiboUser extends U8UserAdapter {
	
	private Activity context;
	private String[] supportedMethods = new String[]{ "login", "pay", "logout", "switchLogin", "exit"};

	public DiyiboUser(Activity context) {
		this.context = context;
        DiyiboSDK.getInstance().initSDK(this.context);
	}
	
	@Override
	public void login() {
		DiyiboSDK.getInstance().login(context);
	}
	
	@Override
	public void logout() {
		DiyiboSDK.getInstance().logout(context);
	}

	@Override
	public void exit() {
		DiyiboSDK.getInstance().exit(context);
	}

	@Override
	public void onBackPressed() {
		DiyiboSDK.getInstance().onBackPressed(context);
	}
	
	@Override
	public void switchLogin() {
		DiyiboSDK.getInstance().switchLogin(context);
	}

	@Override
	public void submitExtraData(JSONObject extraData) {
		DiyiboSDK.getInstance().submitExtraData(extraData);
	}

	@Override
	public void openServicePage(JSONObject extraData) {
		DiyiboSDK.getInstance().openServicePage(extraData);
	}

	@Override
	public boolean isSupportMethod(String methodName){
		// "service" and "svip" are answered by DiyiboSDK's customer service checks at call time;
		// any other name is looked up in supportedMethods.
		return methodName.equals("service") ? DiyiboSDK.getInstance().isSupportService() : methodName.equals("svip") ? DiyiboSDK.getInstance().isSupportSVip() : Arrays.contain(supportedMethods,methodName);
	}

}
