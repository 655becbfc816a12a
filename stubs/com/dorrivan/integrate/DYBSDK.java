package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the channel's own SDK (sign-in, billing, customer service), which is not rebuilt here.
 * Init succeeds; login and switchAccount answer with the account given to {@link #account}, else
 * loginFail; startPay answers unpaid unless a test sets {@link #paid}; exit answers with
 * {@link #exitConfirmed}. Every call is logged and its name kept in {@link #calls}.
 */
public class DYBSDK {

    private static final String TAG = "DYBSDK";
    public static final List<String> calls = new ArrayList<>();
    public static LoginResult account;
    public static boolean paid;
    public static boolean exitConfirmed;
    public static PayParams lastPay;
    public static SubmitExtraDataParams lastData;
    private static SDKSwitchCallBack switchCallBack;

    private static void call(String name) {
        calls.add(name);
        Log.d(TAG, name);
    }

    public static void initSDK(Activity context, GameInitCallBack callBack) {
        call("initSDK");
        callBack.initSuccess();
    }

    public static void switchListener(Activity context, SDKSwitchCallBack callBack) {
        call("switchListener");
        switchCallBack = callBack;
    }

    /** Stands for the user switching account in the SDK's own window. */
    public static void switchInSdkWindow() {
        call("switchInSdkWindow");
        switchCallBack.doSwitch();
    }

    public static void login(Activity context, String extra, GameLoginCallBack callBack) {
        call("login");
        answer(callBack);
    }

    public static void switchAccount(Activity context, GameLoginCallBack callBack) {
        call("switchAccount");
        answer(callBack);
    }

    private static void answer(GameLoginCallBack callBack) {
        if (account != null) {
            callBack.loginSuccess(account);
        } else {
            callBack.loginFail();
        }
    }

    public static void startPay(Activity context, PayParams params, GameNewPayCallBack callBack) {
        call("startPay " + params.orderId);
        lastPay = params;
        if (paid) {
            callBack.paySuccess();
        } else {
            callBack.payFail();
        }
    }

    public static void logout(Activity context, GameLogoutCallback callBack) {
        call("logout");
        callBack.onLogout();
    }

    public static void exit(Activity context, GameExitCallBack callBack) {
        call("exit");
        if (exitConfirmed) {
            callBack.didExit();
        } else {
            callBack.cancelExit();
        }
    }

    public static void setData(Activity context, SubmitExtraDataParams params, GameSetDataBack callBack) {
        call("setData " + params.submitType);
        lastData = params;
        callBack.setDataSuccess();
    }

    public static void onCreate(Bundle extras) { call("onCreate"); }
    public static void onStart() { call("onStart"); }
    public static void onResume() { call("onResume"); }
    public static void onPause() { call("onPause"); }
    public static void onStop() { call("onStop"); }
    public static void onRestart() { call("onRestart"); }
    public static void onDestroy() { call("onDestroy"); }
    public static void onNewIntent(Intent intent) { call("onNewIntent"); }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) { call("onActivityResult"); }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { call("onRequestPermissionsResult"); }
    public static void onBackPressed() { call("onBackPressed"); }
}
