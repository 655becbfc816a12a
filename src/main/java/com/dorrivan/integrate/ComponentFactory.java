/*
 * Loads the channel configuration once from the assets properties file and hands the same
 * SDKConfigData to every later caller, whatever context that caller passes.
 */
package com.dorrivan.integrate;

import android.content.Context;

import com.dorrivan.integrate.bean.SDKConfigData;

import java.io.InputStream;
import java.util.Properties;

public class ComponentFactory {
    /**
     * 渠道SDK配置文件，放在assets中
     */
    public static final String CONFIG_FILE = "dyb_config.properties";
    private static ComponentFactory mInstance;
    private SDKConfigData mConfigData;

    public static ComponentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new ComponentFactory();
        }
        return mInstance;
    }

    /**
     * A missing or unreadable file is only printed, and whatever was loaded before the failure is
     * kept. That possibly empty config is still cached, so the file is never read again and absent
     * keys give null.
     */
    public SDKConfigData getSDKConfigData(Context ctx) {
        if (mConfigData == null) {
            Properties properties = new Properties();
            try (InputStream in = ctx.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (Exception e) {
                // 没有配置时返回空配置
                System.out.println("ComponentFactory: " + CONFIG_FILE + " " + e);
            }
            mConfigData = new SDKConfigData(properties);
        }
        return mConfigData;
    }
}
