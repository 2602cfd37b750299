/*
 * Game-side events; init, login and pay failures all arrive through onResult.
 */
package com.evletix.mzsdk;

public interface IMZSDKListener {
	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onLogout();

	void onResult(int code, String msg);
}
