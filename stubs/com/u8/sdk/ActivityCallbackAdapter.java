package com.u8.sdk;

import android.content.Intent;

/** Stand-in of the game framework: the host activity's lifecycle, as U8SDK hands it to a plugin. */
public class ActivityCallbackAdapter {
	public void onCreate() {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onRestart() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
