package com.u8.sdk;

import java.util.Properties;

/** Stand-in of the game framework: the SDK params of the plugin, loaded by U8SDK.init. */
public class SDKParams extends Properties {

	public String getString(String key) {
		return getProperty(key);
	}
}
