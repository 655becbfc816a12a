/*
 * Adapts the DYBSDK channel SDK to U8 as a lazily created singleton. initSDK registers an activity
 * callback whose onCreate initialises DYBSDK and forwards later lifecycle events. Login, pay,
 * logout, exit and data calls then go to DYBSDK, and their outcomes are reported through U8SDK
 * result codes and notifications. Shared fields link the steps: state gates pay, isLoginInit gates
 * login, and serverName comes from submitExtraData.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.CustomerServiceParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBCsComponent;

import org.json.JSONObject;

public class DiyiboSDK {

	private static DiyiboSDK instance;
	private Activity context;
	private String serverName;
	private SDKState state = SDKState.StateDefault;
	private boolean loginAfterInit = false;
	/**
	 * Only the exact string "1" turns on on-screen toasts in Toast.
	 */
	private String isDebug;
	private boolean isLoginInit = false;
	/**
	 * Holds the token from the latest login or account switch. Login replays it once, and an
	 * account switch, a logout or that replay clears it.
	 */
	private String lastToken = null;

	private DiyiboSDK() {}

	public static DiyiboSDK getInstance() {
		if (instance == null) {
			instance = new DiyiboSDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams params){
		this.isDebug = params.getString("isDebug");
	}

	// 初始化SDK，初始化成功后，才能继续接下来的流程
	public void initSDK(final Activity context) {
		// Stored first because Toast, submitExtraData and openServicePage use this activity.
		this.context = context;
		parseSDKParams(U8SDK.getInstance().getSDKParams());

		// Becomes StateInited only in DYBSDK's success callback, so pay answers with code 11 until
		// then.
		state = SDKState.StateIniting;
		try {
			// DYBSDK setup runs in this callback's onCreate, so it starts only when U8SDK
			// dispatches the host activity's onCreate. initSDK therefore has to be called before
			// that dispatch.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

				@Override
				public void onCreate() {

					DYBSDK.initSDK(context, new GameInitCallBack() {

						@Override
						public void initSuccess() {
							// SDK初始化成功
							state = SDKState.StateInited;
							Toast("DYBSDK 初始化成功！");
							U8SDK.getInstance().onResult(1, "");

							isLoginInit = true;
						}

						// On failure, state and isLoginInit stay unchanged, so pay and login keep
						// refusing.
						@Override
						public void initFail() {
							// SDK初始化失败
							Toast("DYBSDK 初始化失败，请退出重试！");
						}
					});

					// getExtras returns null when the launch intent carries no extras.
					DYBSDK.onCreate(context.getIntent().getExtras());

					// 切换账号回调
					DYBSDK.switchListener(context, new SDKSwitchCallBack() {
						@Override
						public void doSwitch() {
							// 账号切换后通知游戏登出
							Toast("DYBSDK 切换账号!");
							U8SDK.getInstance().onLogout();
							// Cleared so the next login asks DYBSDK instead of replaying the old
							// account's token.
							lastToken = null;
						}
					});
				}

				@Override
				public void onStart() {
					DYBSDK.onStart();
				}

				@Override
				public void onResume() {
					DYBSDK.onResume();
				}

				@Override
				public void onPause() {
					DYBSDK.onPause();
				}

				@Override
				public void onStop() {
					DYBSDK.onStop();
				}

				@Override
				public void onRestart() {
					DYBSDK.onRestart();
				}

				@Override
				public void onDestroy() {
					DYBSDK.onDestroy();
				}

				@Override
				public void onNewIntent(Intent intent) {
					DYBSDK.onNewIntent(intent);
				}

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					DYBSDK.onActivityResult(requestCode, resultCode, data);
				}

				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}

			});
		} catch (Exception e) {
			U8SDK.getInstance().serverLogThrowable(e);
		}

	}

	/**
	 * With no network it reports code 0. An unfinished init only shows a toast and reports nothing
	 * to the game. Otherwise it either logs in through DYBSDK or replays lastToken.
	 */
	public void login(final Activity context) {
		if(!SDKTools.isNetworkAvailable(context)){
			U8SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		if(!isLoginInit) {
			Toast("wait SDK init done");
			return;
		}

		state = SDKState.StateLogin;
		if(lastToken == null) {
			DYBSDK.login(context, "", new GameLoginCallBack() {
				@Override
				public void loginSuccess(LoginResult loginResult) {
					// 登录成功
					state = SDKState.StateLogined;
					Toast("登录账号成功！ ThirdAppId:" + loginResult.getThirdAppId() + " ChannelName:" + loginResult.getChannelName() + " SubChannel:" + loginResult.getAdvChannel());
					// A non-numeric app id makes Integer.valueOf throw, which skips setSDKInfo.
					// The token is still reported below, because the catch only logs.
					try {
						U8SDK.getInstance().setPackageId(loginResult.getAdvChannel());
						U8SDK.getInstance().setAppID(Integer.valueOf(loginResult.getAppId()));
						setSDKInfo(loginResult);
					}catch (Exception e){
						U8SDK.getInstance().serverLogThrowable(e);
					}

					String token=loginResult.getToken();
					// The token reaches the game as code 4 with the message "token=<token>", then
					// through onLoginResult.
					U8SDK.getInstance().onResult(4,"token="+token);
					U8SDK.getInstance().onLoginResult(token);
					lastToken = token;
				}

				@Override
				public void loginFail() {
					// 登录失败
					Toast("登录账号失败！");
					U8SDK.getInstance().onResult(5, "");
					U8SDK.getInstance().onLogout();
				}
			});
		}
		else {
			// Replays the stored token once. For example, after a switch stored "abc", this call
			// reports "token=abc" and clears it, so the following login contacts DYBSDK again.
			U8SDK.getInstance().onResult(4,"token="+lastToken);
			U8SDK.getInstance().onLoginResult(lastToken);
			lastToken = null;
		}
	}

	/**
	 * Copies the login identity fields and U8's SDK version code into U8SDK's shared channelInfo;
	 * failures are only logged.
	 */
	public void setSDKInfo(LoginResult loginResult) {
		try {
			U8SDK.getInstance().channelInfo.put("thirdAppId", loginResult.getThirdAppId());
			U8SDK.getInstance().channelInfo.put("thirdAccoutId", loginResult.getThirdAccoutId());
			U8SDK.getInstance().channelInfo.put("subChannel", loginResult.getSubChannel());
			U8SDK.getInstance().channelInfo.put("advChannel", loginResult.getAdvChannel());
			U8SDK.getInstance().channelInfo.put("userId",loginResult.getUserId());
			U8SDK.getInstance().channelInfo.put("channelName", loginResult.getChannelName());
			U8SDK.getInstance().channelInfo.put("appId", loginResult.getAppId());
			U8SDK.getInstance().channelInfo.put("SDKVersionCode", U8SDK.getInstance().getSDKVersionCode());
		} catch (Exception e) {
			U8SDK.getInstance().serverLogThrowable(e);
		}
	}

	/**
	 * Without a successful init it reports code 11. Otherwise numbers become strings, so a price
	 * of 600 becomes "600". serverName is the zoneName saved by the last submitExtraData and is
	 * null before that. The extension becomes the product id, and the product name fills both name
	 * and description.
	 */
	public void pay(final Activity context, final PayParams data) {

		try {
			if(isInited()) {
				com.dorrivan.integrate.bean.PayParams param = new com.dorrivan.integrate.bean.PayParams();
				Toast("setOrderId: " + data.getOrderID());
				param.setOrderId(data.getOrderID());
				param.setServerName(serverName);
				param.setServerId(data.getServerId());
				param.setRoleId(data.getRoleId());
				param.setRoleLevel(String.valueOf(data.getRoleLevel()));
				param.setRoleName(data.getRoleName());
				param.setExchangeRate(String.valueOf(data.getRatio()));
				param.setRoleBalance("0");
				param.setRoleVIPLevel(data.getVip());
				param.setRoleParty(data.getCorpsName());
				param.setMoney(String.valueOf(data.getPrice()));
				param.setProductId(data.getExtension());
				param.setProductName(data.getProductName());
				param.setProductDesc(data.getProductName());

				// These callbacks only toast and log; no payment result reaches U8SDK here.
				DYBSDK.startPay(context, param, new GameNewPayCallBack() {
					@Override
					public void paySuccess() {
						Toast("支付成功！");
					}

					@Override
					public void payFail() {
						Toast("支付失败！");
					}

					@Override
					public void payCancel() {
						Toast("取消支付！");
					}

					@Override
					public void payTransactionId(String transactionId) {
						Toast(transactionId);
					}
				});
			}
			else{
				U8SDK.getInstance().onResult(11,"");
			}
		} catch (Exception e) {
			U8SDK.getInstance().serverLogThrowable(e);
		}
	}

	/**
	 * The game is notified, and lastToken cleared, only when DYBSDK calls onLogout.
	 */
	public void logout(final Activity context) {
		Toast("logout调用成功！");
		DYBSDK.logout(context, new GameLogoutCallback() {

			@Override
			public void onLogout() {
				// 通知游戏退出账号
				Toast("logout onLogout调用成功！");
				U8SDK.getInstance().onLogout();
				lastToken = null;
			}
		});

	}

	/**
	 * Confirming DYBSDK's exit finishes the activity and ends the process with System.exit(0);
	 * cancelling does nothing.
	 */
	public void exit(final Activity context) {
		Toast("exit调用成功！");
		DYBSDK.exit(context, new GameExitCallBack() {

			@Override
			public void didExit() {
				// 游戏退出
				Toast("exit didExit调用成功！");
				context.finish();
				System.exit(0);
			}

			@Override
			public void cancelExit() {
				// 取消退出时触发
			}

		});

	}

	public void onBackPressed(final Activity context) {
		Toast("onBackPressed调用成功！");
		DYBSDK.onBackPressed();
	}

	/**
	 * On success it updates the package id and channelInfo as login does, but without setting the
	 * app id. It then reports code 4, notifies onSwitchAccount and stores the token for the next
	 * login to replay.
	 */
	public void switchLogin(Activity context) {
		DYBSDK.switchAccount(context, new GameLoginCallBack() {

			@Override
			public void loginSuccess(LoginResult loginResult) {
				// 切换账号登录成功，保存新的token
				Toast("切换账号成功！ ThirdAppId:"+loginResult.getThirdAppId()+" ChannelName:"+loginResult.getChannelName()+" SubChannel:"+loginResult.getAdvChannel());
				try {
					U8SDK.getInstance().setPackageId(loginResult.getAdvChannel());
					setSDKInfo(loginResult);
				}catch (Exception e){
					U8SDK.getInstance().serverLogThrowable(e);
				}

				String token=loginResult.getToken();
				U8SDK.getInstance().onResult(4,"token="+token);
				U8SDK.getInstance().onSwitchAccount(token);
				lastToken = token;
			}

			@Override
			public void loginFail() {
				// 切换账号登录失败
				Toast("切换账号失败！");
			}

		});
	}

	/**
	 * Always logs under the tag myApp. When isDebug is "1" it also posts a short toast to the UI
	 * thread, so callbacks on other threads can call it. Before initSDK, only the log runs.
	 */
	public void Toast(final String msg) {

		if("1".equals(isDebug)) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		Log.d("myApp",msg);
	}

	/**
	 * Each field is read with getString, which throws JSONException for a missing key. One absent
	 * field therefore skips the whole submission, and the error is only logged.
	 */
	public void submitExtraData(JSONObject data) {

		try {
			SubmitExtraDataParams extraDataParams = new SubmitExtraDataParams();

			extraDataParams.setRoleLevel(data.getString("roleLevel"));
			extraDataParams.setRoleId(data.getString("roleId"));
			extraDataParams.setRoleName(data.getString("roleName"));
			extraDataParams.setRoleVIPLevel(data.getString("vipLevel"));
			extraDataParams.setRoleBalance(data.getString("moneyNum"));
			extraDataParams.setServerName(data.getString("zoneName"));
			serverName = data.getString("zoneName");
			extraDataParams.setServerId(data.getString("zoneId"));
			extraDataParams.setSociety(data.getString("corpsName"));
			extraDataParams.setrExInfo(data.getString("roleCreateTime"));	// 角色创建时间

			// 1-登录游戏、2-游戏创建角色、3-游戏升级、4-退出游戏
			String type = data.getString("type");
			if ("levelUp".equals(type)) {
				extraDataParams.setSubmitType(3);
			} else if ("exit".equals(type)) {
				extraDataParams.setSubmitType(4);
			} else if("register".equals(type)) {
				extraDataParams.setSubmitType(2);
			} else {
				extraDataParams.setSubmitType(1);
				if(isSupportService()) {
					DYBCsComponent.getInstance().setHistoricalTotalRecharg(data.getString("chargeNum"));
				}
			}
			// chargeNum is read here for every type, so it is required even outside the login
			// branch.
			Toast("设置数据  " + "zoneName:"+data.getString("zoneName")+" corpsName:"+data.getString("corpsName") + " chargeNum: "+data.getString("chargeNum"));
			DYBSDK.setData(context, extraDataParams, new GameSetDataBack() {

				@Override
				public void setDataSuccess() {
				}

				@Override
				public void setDataFail() {
				}

			});
		} catch (Exception e) {
			U8SDK.getInstance().serverLogThrowable(e);
		}
	}

	/**
	 * isInited and isLogined compare ordinals, so a new state must be inserted at its place in
	 * this sequence.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}

	/**
	 * True for StateInited and later states, including StateLogin, which login sets even when the
	 * login fails.
	 */
	public boolean isInited(){
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined(){
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	public boolean isSupportService() {
		return DYBCsComponent.getInstance().isSupport();
	}

	public boolean isSupportSVip() {
		return DYBCsComponent.getInstance().isSvip();
	}

	/**
	 * entryType "xuanfu" selects position 1, "svip" position 3 and any other value position 2. A
	 * missing key throws inside getString, so the page is not opened.
	 */
	public void openServicePage(JSONObject data) {
		try {
			CustomerServiceParams params = new CustomerServiceParams();
			params.setRoleLevel(data.getString("roleLevel"));
			params.setRoleId(data.getString("roleId"));
			params.setRoleName(data.getString("roleName"));
			params.setRoleVipLevel(data.getString("vipLevel"));
			params.setServerName(data.getString("zoneName"));
			params.setServerId(data.getString("zoneId"));
			params.setTotalRecharg(data.getString("chargeNum"));

			String type = data.getString("entryType");
			if(type.equals("xuanfu")) {
				params.setPosition(1);
			} else if(type.equals("svip")) {
				params.setPosition(3);
			} else {
				params.setPosition(2);
			}

			DYBCsComponent.getInstance().openServicePage(context, params);
			Toast("打开客服界面" +  "  roleName:" + data.getString("roleName") + " roleLevel:" + data.getString("roleLevel") + " chargeNum: " + data.getString("chargeNum"));
		} catch (Exception e) {
			U8SDK.getInstance().serverLogThrowable(e);
		}
	}

}
