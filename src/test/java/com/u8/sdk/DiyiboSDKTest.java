/*
 * Checks the Diyibo user and pay plugins as U8SDK uses them, against DYBSDK, which keeps each
 * channel call in calls and answers from its static fields. setUp clears the U8SDK, DiyiboSDK and
 * DYBCsComponent singletons and resets DYBSDK, so no state carries over from an earlier test's
 * activity. It then gives U8SDK a listener that writes every answer to results. start() runs
 * U8SDK.onCreate and clears both logs, so assertions see only what the test itself causes.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.manager.DYBCsComponent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plugin as the game framework (U8SDK) joins it, with the channel SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiyiboSDKTest {

	private static final LoginResult ACCOUNT = new LoginResult("T", "u1", "20001", "third1", "acc1", "diyibo", "sub1", "adv1");
	private final List<String> results = new ArrayList<>();
	private Activity activity;
	private DiyiboUser user;
	private DiyiboPay pay;

	@Before
	public void setUp() throws Exception {
		// Reflection sets each class's static field named instance to null.
		for (Class<?> c : new Class<?>[]{U8SDK.class, DiyiboSDK.class, DYBCsComponent.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		DYBSDK.calls.clear();
		DYBSDK.account = ACCOUNT;
		DYBSDK.exitConfirmed = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		U8SDK.getInstance().init(activity, new U8SDK.Listener() {
			public void onResult(int code, String msg) { results.add("result " + code + " " + msg); }
			public void onLoginResult(String token) { results.add("login " + token); }
			public void onLogout() { results.add("logout"); }
			public void onSwitchAccount(String token) { results.add("switch " + token); }
		});
		user = new DiyiboUser(activity);
		pay = new DiyiboPay(activity);
	}

	private void start() {
		U8SDK.getInstance().onCreate();
		results.clear();
		DYBSDK.calls.clear();
	}

	/**
	 * Role JSON as the plugin reads it for submitExtraData and openServicePage, with one extra key
	 * such as type or entryType.
	 */
	private static JSONObject role(String key, String value) throws Exception {
		return new JSONObject().put("roleLevel", "10").put("roleId", "r1").put("roleName", "hero").put("vipLevel", "2")
				.put("moneyNum", "50").put("zoneName", "zone1").put("zoneId", "z1").put("corpsName", "guild")
				.put("roleCreateTime", "1700000000").put("chargeNum", "600").put(key, value);
	}

	@Test
	public void initWaitsForTheActivityOnCreate() {
		// Before onCreate neither call reaches the channel: pay gives the listener nothing, and
		// login answers code 11 with the toast.
		pay.pay(new PayParams());
		user.login();
		assertEquals(Arrays.asList("result 11 "), results);
		assertEquals("wait SDK init done", ShadowToast.getTextOfLatestToast());
		assertTrue(DYBSDK.calls.isEmpty());

		U8SDK.getInstance().onCreate();
		assertEquals(Arrays.asList("result 11 ", "result 1 "), results);
		// onCreate initialises the channel, passes onCreate on and registers the switch listener,
		// in that order.
		assertEquals(Arrays.asList("initSDK", "onCreate", "switchListener"), DYBSDK.calls);
	}

	@Test
	public void lifecycleReachesTheChannelSdk() {
		start();
		U8SDK sdk = U8SDK.getInstance();
		sdk.onStart();
		sdk.onResume();
		sdk.onPause();
		sdk.onStop();
		sdk.onRestart();
		sdk.onDestroy();
		sdk.onNewIntent(new Intent());
		sdk.onActivityResult(1, 0, null);
		sdk.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "onNewIntent",
				"onActivityResult", "onRequestPermissionsResult"), DYBSDK.calls);
	}

	@Test
	public void loginReportsTheTokenThenReplaysItOnce() throws Exception {
		start();
		user.login();
		// Success reports code 4 with token=T, then onLoginResult, and fills channelInfo from the
		// LoginResult; advChannel becomes the package id and the app id is parsed as a number.
		assertEquals(Arrays.asList("result 4 token=T", "login T"), results);
		JSONObject info = U8SDK.getInstance().channelInfo;
		assertEquals("third1 acc1 sub1 adv1 u1 diyibo 20001 1", info.getString("thirdAppId") + " " + info.getString("thirdAccoutId") + " "
				+ info.getString("subChannel") + " " + info.getString("advChannel") + " " + info.getString("userId") + " "
				+ info.getString("channelName") + " " + info.getString("appId") + " " + info.getInt("SDKVersionCode"));
		assertEquals("adv1", U8SDK.getInstance().getPackageId());
		assertEquals(20001, U8SDK.getInstance().getAppID());

		results.clear();
		user.login();
		// The second login replays the cached token without a channel call; the third calls the
		// channel again, so only one replay is served.
		assertEquals(Arrays.asList("result 4 token=T", "login T"), results);
		assertEquals(Arrays.asList("login"), DYBSDK.calls);
		user.login();
		assertEquals(Arrays.asList("login", "login"), DYBSDK.calls);
	}

	@Test
	public void loginFailures() {
		start();
		DYBSDK.account = null;
		user.login();
		// A failed channel login reports code 5 with an empty message, then onLogout.
		assertEquals(Arrays.asList("result 5 ", "logout"), results);

		DYBSDK.account = new LoginResult("T2", "u1", "not-a-number", "third1", "acc1", "diyibo", "sub1", "adv1");
		results.clear();
		user.login();
		assertEquals(Arrays.asList("result 4 token=T2", "login T2"), results);
		// A non-numeric app id still logs in but leaves appId out of channelInfo.
		assertFalse(U8SDK.getInstance().channelInfo.has("appId"));

		results.clear();
		DYBSDK.calls.clear();
		// With no active network, login answers code 0 before any channel call.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		user.login();
		assertEquals(Arrays.asList("result 0 The network now is unavailable"), results);
		assertTrue(DYBSDK.calls.isEmpty());
	}

	@Test
	public void switchInTheSdkWindowLogsOutAndDropsTheCachedToken() {
		start();
		user.login();
		results.clear();
		// A switch made in the SDK's window comes back through the listener registered in
		// onCreate. It reports logout and drops the cached token, so the next login calls the
		// channel.
		DYBSDK.switchInSdkWindow();
		assertEquals(Arrays.asList("logout"), results);
		user.login();
		assertEquals(Arrays.asList("login", "switchInSdkWindow", "login"), DYBSDK.calls);
	}

	@Test
	public void switchLoginReportsTheNewAccount() {
		start();
		// switchLogin answers through onSwitchAccount, not onLoginResult, and refreshes
		// channelInfo.
		user.switchLogin();
		assertEquals(Arrays.asList("result 4 token=T", "switch T"), results);
		assertEquals("adv1", U8SDK.getInstance().channelInfo.optString("advChannel"));
	}

	@Test
	public void logoutExitAndBack() {
		start();
		user.logout();
		assertEquals(Arrays.asList("logout"), results);

		user.exit();
		// A cancelled exit leaves the activity running.
		assertFalse(activity.isFinishing());

		DYBSDK.exitConfirmed = true;
		SecurityManager old = System.getSecurityManager();
		// After a confirmed exit the plugin calls System.exit(0). This manager turns that call
		// into an exception, so the test JVM survives and the status can be checked; every other
		// permission is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			user.exit();
			fail("no System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The activity is already finishing when System.exit is reached.
		assertTrue(activity.isFinishing());

		user.onBackPressed();
		assertEquals("onBackPressed", DYBSDK.calls.get(DYBSDK.calls.size() - 1));
	}

	@Test
	public void payMapsTheOrderAndIsAnsweredUnpaid() throws Exception {
		start();
		user.submitExtraData(role("type", "login"));
		PayParams order = new PayParams();
		order.setOrderID("o1");
		order.setServerId("z1");
		order.setRoleId("r1");
		order.setRoleLevel(10);
		order.setRoleName("hero");
		order.setRatio(10);
		order.setVip("2");
		order.setCorpsName("guild");
		order.setPrice(6);
		order.setExtension("p1");
		order.setProductName("gems");
		pay.pay(order);
		// In the traced mapping, serverName comes from the role data submitted just before (zone1)
		// and exchangeRate from the ratio. roleBalance is 0, productId is the extension, and the
		// product name fills both name and description.
		com.dorrivan.integrate.bean.PayParams p = DYBSDK.lastPay;
		assertEquals("o1 zone1 z1 r1 10 hero 10 0 2 guild 6 p1 gems gems", String.join(" ", p.orderId, p.serverName, p.serverId,
				p.roleId, p.roleLevel, p.roleName, p.exchangeRate, p.roleBalance, p.roleVIPLevel, p.roleParty, p.money,
				p.productId, p.productName, p.productDesc));
		// With DYBSDK.paid unset the channel answers unpaid, and the plugin shows the
		// payment-failed toast.
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isSupportMethod("pay"));
	}

	@Test
	public void submitExtraDataSetsTheSubmitType() throws Exception {
		start();
		user.submitExtraData(role("type", "levelUp"));
		user.submitExtraData(role("type", "exit"));
		user.submitExtraData(role("type", "register"));
		user.submitExtraData(role("type", "login"));
		// The submit types are levelUp 3, exit 4, register 2 and login 1.
		assertEquals(Arrays.asList("setData 3", "setData 4", "setData 2", "setData 1"), DYBSDK.calls);
		assertEquals("10 r1 hero 2 50 zone1 z1 guild 1700000000", String.join(" ", DYBSDK.lastData.roleLevel, DYBSDK.lastData.roleId,
				DYBSDK.lastData.roleName, DYBSDK.lastData.roleVIPLevel, DYBSDK.lastData.roleBalance, DYBSDK.lastData.serverName,
				DYBSDK.lastData.serverId, DYBSDK.lastData.society, DYBSDK.lastData.rExInfo));
		// The total recharge is kept only while customer service is supported.
		assertNull(DYBCsComponent.getInstance().historicalTotalRecharg);

		DYBCsComponent.getInstance().support = true;
		user.submitExtraData(role("type", "login"));
		assertEquals("600", DYBCsComponent.getInstance().historicalTotalRecharg);

		JSONObject missing = role("type", "exit");
		missing.remove("chargeNum");
		user.submitExtraData(missing);
		// Without chargeNum no setData is made, so the count stays at five: the four calls above
		// plus the one made after support was turned on.
		assertEquals(5, DYBSDK.calls.size());
	}

	@Test
	public void openServicePageSetsThePosition() throws Exception {
		start();
		String[][] cases = {{"xuanfu", "1"}, {"svip", "3"}, {"other", "2"}};
		for (String[] c : cases) {
			user.openServicePage(role("entryType", c[0]));
			// entryType xuanfu gives position 1, svip gives 3, and anything else gives 2.
			assertEquals(Integer.parseInt(c[1]), DYBCsComponent.getInstance().openedPage.position);
		}
		com.dorrivan.integrate.bean.CustomerServiceParams page = DYBCsComponent.getInstance().openedPage;
		assertEquals("10 r1 hero 2 zone1 z1 600", String.join(" ", page.roleLevel, page.roleId, page.roleName, page.roleVipLevel,
				page.serverName, page.serverId, page.totalRecharg));
	}

	@Test
	public void userSupportsItsListAndAsksServiceLive() {
		assertTrue(user.isSupportMethod("switchLogin"));
		assertFalse(user.isSupportMethod("share"));
		// service and svip follow DYBCsComponent's support and svip flags at the time of each
		// call.
		assertFalse(user.isSupportMethod("service"));
		assertFalse(user.isSupportMethod("svip"));
		DYBCsComponent.getInstance().support = true;
		DYBCsComponent.getInstance().svip = true;
		assertTrue(user.isSupportMethod("service"));
		assertTrue(user.isSupportMethod("svip"));
	}

	@Test
	public void debugMessagesAreToastedOnlyWithIsDebug() {
		// With isDebug 0, debug messages go to the log under the tag myApp and not to toasts.
		U8SDK.getInstance().getSDKParams().setProperty("isDebug", "0");
		new DiyiboUser(activity).login();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("wait SDK init done", ShadowLog.getLogsForTag("myApp").get(0).msg);
	}
}
