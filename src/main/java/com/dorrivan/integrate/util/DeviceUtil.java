/*
 * Reads the ANDROID_ID secure setting; null when it is not set.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
