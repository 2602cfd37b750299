/*
 * Wraps loaded settings: a missing key gives null from getString, 0 from getInt; non-numbers throw
 * NumberFormatException.
 */
package com.evletix.mzsdk;

import java.util.Properties;

public class SDKParams {
	private Properties params;

	public SDKParams(Properties params) {
		this.params = params;
	}

	public String getString(String key) {
		return params.getProperty(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(params.getProperty(key, "0").trim());
	}
}
