package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.LoginResult;

/** Stand-in of the channel SDK's callback (the SDK itself is not rebuilt here). */
public interface GameLoginCallBack {
    void loginSuccess(LoginResult loginResult);
    void loginFail();
}
