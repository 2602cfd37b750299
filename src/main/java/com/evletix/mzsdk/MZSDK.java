/*
 * Holds the game's listener and settings for the channel SDK. init keeps the listener, loads
 * mzsdk_config.properties from the classpath and then starts ALIPAYSDK. The on* methods pass
 * results on to that listener. Login tokens are verified by POSTing them to AuthUrl on a worker
 * thread. sdkOrderParam is shared state filled through its getter, such as accountId after login.
 */
package com.evletix.mzsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evletix.mzsdk.alipay.ALIPAYSDK;
import com.evletix.mzsdk.utils.CallBack;
import com.evletix.mzsdk.utils.MZHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MZSDK {
	private static final String TAG = MZSDK.class.getSimpleName();
	private static MZSDK instance;
	private SDKParams params;
	private IMZSDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	private Map<String, String> sdkOrderParam = new HashMap<String, String>();

	/**
	 * Created on the first call and never reset, so one instance serves every activity.
	 */
	public static MZSDK getInstance() {
		if (instance == null) {
			instance = new MZSDK();
		}
		return instance;
	}

	public void init(Activity context, IMZSDKListener listener) {
		this.listener = listener;
		Properties props = new Properties();
		try {
			InputStream in = MZSDK.class.getClassLoader().getResourceAsStream("mzsdk_config.properties");
			// If the load throws IOException, params wraps whatever was read, so missing keys give
			// null or 0.
			props.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "load settings fails:" + e.getMessage());
		}
		params = new SDKParams(props);
		ALIPAYSDK.getInstance().initSDK(context, params);
	}

	public int getAppID() {
		return params.getInt("AppID");
	}

	public String getAppKey() {
		return params.getString("AppKey");
	}

	public int getSDKChannel() {
		return params.getInt("SDKChannel");
	}

	public String getMZChannel() {
		return params.getString("MZChannel");
	}

	public String getSDKVersionCode() {
		return params.getString("SDKVersionCode");
	}

	public Map<String, String> getSdkOrderParam() {
		// This is the live map, not a copy, so what callers put in it is seen by every later
		// reader.
		return sdkOrderParam;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onInitSuccess(InitResult result) {
		listener.onInitResult(result);
	}

	public void onInitFail(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLoginSuccess(final String token, final CallBack callBack) {
		final String url = params.getString("AuthUrl");
		new Thread(new Runnable() {
			public void run() {
				String res = MZHttpUtils.httpPost(url, token);
				// A null or empty reply, which httpPost gives on any failure, becomes code 5 and
				// skips the callback.
				if (TextUtils.isEmpty(res)) {
					onLoginFail(5, "登录验证失败");
					return;
				}
				// The callback runs first, so what it records is in place when the game hears of
				// the login.
				callBack.onGotUserInfo(res);
				listener.onLoginResult(res);
			}
		}).start();
	}

	public void onLoginFail(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLogout() {
		listener.onLogout();
	}

	public void onPayFail(int code, String msg) {
		listener.onResult(code, msg);
	}
}
