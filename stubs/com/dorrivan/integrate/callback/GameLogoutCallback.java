package com.dorrivan.integrate.callback;

/** Stand-in of the channel SDK's callback (the SDK itself is not rebuilt here). */
public interface GameLogoutCallback {
    void onLogout();
}
