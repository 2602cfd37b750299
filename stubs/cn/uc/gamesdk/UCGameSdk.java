/* Stand-in for the UC game SDK, which no registry serves. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class UCGameSdk {
	private static final String TAG = "UCGameSdk";
	private static final String[] PAY_KEYS = { "amount", "accountId", "cpOrderId", "callbackInfo", "signType", "sign" };
	private static UCGameSdk sdk;
	private final Set<SDKEventReceiver> receivers = new LinkedHashSet<SDKEventReceiver>();
	private boolean inited;

	public static UCGameSdk defaultSdk() {
		if (sdk == null) {
			sdk = new UCGameSdk();
		}
		return sdk;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		GameParamInfo info = (GameParamInfo) params.get("gameParams");
		if (info == null || info.getGameId() <= 0) {
			dispatch(2, "no game id");
			return;
		}
		inited = true;
		dispatch(1);
	}

	public void login(Activity activity, SDKParams params) {
		check(activity);
		dispatch(4, UUID.randomUUID().toString());
	}

	public void pay(Activity activity, SDKParams params) {
		check(activity);
		for (String key : PAY_KEYS) {
			if (TextUtils.isEmpty((String) params.get(key))) {
				throw new IllegalArgumentException("pay needs " + key);
			}
		}
		Log.d(TAG, "pay " + params);
		dispatch(8, new OrderInfo((String) params.get("cpOrderId"), Float.parseFloat((String) params.get("amount")), 0));
	}

	public void submitRoleData(Activity activity, SDKParams params) {
		check(activity);
		Log.d(TAG, "submitRoleData " + params);
	}

	public void logout(Activity activity, SDKParams params) {
		check(activity);
		dispatch(13);
	}

	public void exit(Activity activity, SDKParams params) {
		check(activity);
		dispatch(15, "exit");
	}

	public void dispatch(int event, Object... args) {
		for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
			for (Method m : receiver.getClass().getDeclaredMethods()) {
				Subscribe s = m.getAnnotation(Subscribe.class);
				if (s != null && s.event() == event && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						m.invoke(receiver, args);
					} catch (Exception e) {
						throw new RuntimeException("event " + event, e);
					}
				}
			}
		}
	}

	private void check(Activity activity) {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!inited) {
			throw new AliNotInitException();
		}
	}
}
