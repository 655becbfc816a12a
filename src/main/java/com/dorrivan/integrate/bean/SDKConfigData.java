/*
 * Key lookup over the given Properties, kept by reference; an absent key gives null.
 */
package com.dorrivan.integrate.bean;

import java.util.Properties;

public class SDKConfigData {
    private final Properties mProperties;

    public SDKConfigData(Properties properties) {
        mProperties = properties;
    }

    public String getValue(String key) {
        return mProperties.getProperty(key);
    }
}
