/*
 * Drives one login and one payment through the Diyibo plugin in an activity that Robolectric
 * builds, then prints the listener answers, the channel calls and the last toast. GameActivity
 * passes each lifecycle callback to U8SDK after its own super call. Only onCreate does more: it
 * sets U8SDK up and builds the plugins before passing the callback on.
 */
package com.u8.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.u8.sdk.DiyiboPay;
import com.u8.sdk.DiyiboUser;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: a game activity doing the game framework's part (params, plugin, lifecycle, results), then a
 * login and one pay through the plugin. Run alone, under Robolectric: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	public static class GameActivity extends Activity implements U8SDK.Listener {
		DiyiboUser user;
		DiyiboPay pay;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps the order used in DiyiboSDKTest's setup: init, then the plugins, then
			// U8SDK.onCreate. A login or pay made before onCreate is answered only with code 11
			// and the toast "wait SDK init done".
			U8SDK.getInstance().init(this, this);
			user = new DiyiboUser(this);
			pay = new DiyiboPay(this);
			U8SDK.getInstance().onCreate();
		}

		@Override protected void onStart() { super.onStart(); U8SDK.getInstance().onStart(); }
		@Override protected void onResume() { super.onResume(); U8SDK.getInstance().onResume(); }
		@Override protected void onPause() { super.onPause(); U8SDK.getInstance().onPause(); }
		@Override protected void onStop() { super.onStop(); U8SDK.getInstance().onStop(); }
		@Override protected void onRestart() { super.onRestart(); U8SDK.getInstance().onRestart(); }
		@Override protected void onDestroy() { super.onDestroy(); U8SDK.getInstance().onDestroy(); }
		@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); U8SDK.getInstance().onNewIntent(intent); }
		@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); U8SDK.getInstance().onActivityResult(requestCode, resultCode, data); }
		@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { super.onRequestPermissionsResult(requestCode, permissions, grantResults); U8SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults); }

		/**
		 * These listener answers only print; after a successful login DiyiboSDKTest sees onResult
		 * with code 4 and "token=" plus the token, then onLoginResult with the token.
		 */
		public void onResult(int code, String msg) { System.out.println("onResult: " + code + " " + msg); }
		public void onLoginResult(String token) { System.out.println("onLoginResult: " + token); }
		public void onLogout() { System.out.println("onLogout"); }
		public void onSwitchAccount(String token) { System.out.println("onSwitchAccount: " + token); }
	}

	@Test
	public void run() {
		// The channel login answers from DYBSDK.account, so it is set before login; left null, the
		// login is reported with code 5 and then onLogout.
		DYBSDK.account = new LoginResult("token-1001", "1001", "20001", "third-1", "third-account-1", "diyibo", "sub-1", "adv-1");
		// setup() drives the activity through create, start and resume, so U8SDK.onCreate and the
		// channel init have run before login.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.user.login();

		PayParams order = new PayParams();
		order.setOrderID("order-1");
		order.setServerId("1");
		order.setRoleId("role-1");
		order.setRoleLevel(10);
		order.setRoleName("hero");
		order.setRatio(10);
		order.setVip("1");
		order.setPrice(6);
		order.setExtension("gems-60");
		order.setProductName("60 gems");
		// DYBSDK.paid is never set here, so the channel answers unpaid and the printed toast is
		// the payment-failed message.
		game.pay.pay(order);
		System.out.println("channel SDK calls: " + DYBSDK.calls);
		System.out.println("pay answered: " + ShadowToast.getTextOfLatestToast());
	}
}
