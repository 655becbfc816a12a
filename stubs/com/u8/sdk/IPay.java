package com.u8.sdk;

/** Stand-in of the game framework: the pay plugin's interface. */
public interface IPay {
	void pay(PayParams data);
	boolean isSupportMethod(String methodName);
}
