/*
 * Forwards payments to the DiyiboSDK singleton with the stored activity and reports every method
 * name as supported.
 */
package com.u8.sdk;

import android.app.Activity;

public class DiyiboPay implements IPay {
	
	private Activity context;
	
	public DiyiboPay(Activity context){
		this.context = context;
	}
	
	@Override
	public void pay(PayParams data) {
		DiyiboSDK.getInstance().pay(context, data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

}
