package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Stand-in for the game framework that loads this plugin (not part of this project): it loads the SDK
 * params from the app's assets, hands the plugin's results on to the game's listener and the host
 * activity's lifecycle to the callback the plugin registers.
 */
public class U8SDK {

	public interface Listener {
		void onResult(int code, String msg);
		void onLoginResult(String token);
		void onLogout();
		void onSwitchAccount(String token);
	}

	public static final String PARAMS_FILE = "sdk_params.properties";
	public static final int SDK_VERSION_CODE = 1;

	private static U8SDK instance;
	public JSONObject channelInfo = new JSONObject();
	private SDKParams sdkParams = new SDKParams();
	private Listener listener;
	private ActivityCallbackAdapter activityCallback;
	private String packageId;
	private int appID;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void init(Activity context, Listener listener) {
		this.listener = listener;
		try (InputStream in = context.getAssets().open(PARAMS_FILE)) {
			sdkParams.load(in);
		} catch (Exception e) {
			serverLogThrowable(e);
		}
	}

	public SDKParams getSDKParams() { return sdkParams; }
	public void setActivityCallback(ActivityCallbackAdapter callback) { this.activityCallback = callback; }
	public int getSDKVersionCode() { return SDK_VERSION_CODE; }
	public String getPackageId() { return packageId; }
	public void setPackageId(String packageId) { this.packageId = packageId; }
	public int getAppID() { return appID; }
	public void setAppID(int appID) { this.appID = appID; }

	public void serverLogThrowable(Throwable e) {
		Log.e("U8SDK", "plugin error", e);
	}

	public void onResult(int code, String msg) { listener.onResult(code, msg); }
	public void onLoginResult(String token) { listener.onLoginResult(token); }
	public void onLogout() { listener.onLogout(); }
	public void onSwitchAccount(String token) { listener.onSwitchAccount(token); }

	// lifecycle of the host activity
	public void onCreate() { activityCallback.onCreate(); }
	public void onStart() { activityCallback.onStart(); }
	public void onResume() { activityCallback.onResume(); }
	public void onPause() { activityCallback.onPause(); }
	public void onStop() { activityCallback.onStop(); }
	public void onRestart() { activityCallback.onRestart(); }
	public void onDestroy() { activityCallback.onDestroy(); }
	public void onNewIntent(Intent intent) { activityCallback.onNewIntent(intent); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { activityCallback.onActivityResult(requestCode, resultCode, data); }
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults); }
}
