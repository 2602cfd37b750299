/*
 * Bridges the MZSDK host layer to UCGameSdk for one activity. initSDK stores the activity, reads
 * GameId, CpId and SCREEN from the parameters, and takes pull-up info from the launching intent.
 * It then registers eventReceiver and starts UCGameSdk initialization once a network is available.
 * UCGameSdk results arrive at eventReceiver's annotated methods, which forward them to MZSDK
 * callbacks; a successful login also stores the returned uid as accountId. pay refuses to build an
 * order until accountId is set and starts login instead, while pay also replaces the shared
 * context that every later UCGameSdk call uses.
 */
package com.evletix.mzsdk.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.evletix.mzsdk.ActivityCallbackAdapter;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.utils.Base64;
import com.evletix.mzsdk.utils.CallBack;
import com.evletix.mzsdk.utils.MZHttpUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose fields hold the state shared between the init, login and pay
 * calls and the asynchronous event handlers.
 */
public class ALIPAYSDK {
	private static final String TAG = ALIPAYSDK.class.getSimpleName();
	private static ALIPAYSDK instance;
	/**
	 * Empty until a login response supplies a uid; pay uses it to decide between ordering and
	 * re-login.
	 */
	private String accountId;
	/**
	 * Set by initSDK and overwritten by each pay call; dialogs, every UCGameSdk call and onExit
	 * use whichever activity was stored last.
	 */
	private Activity context;
	private int gameId;
	private int cpId;
	private String channel;
	/**
	 * Filled from the launching intent in initSDK and passed to initSdk as "pullup_info"; it stays
	 * null when the intent carries neither a data string nor a "data" extra.
	 */
	private String pullinfo = null;
	/**
	 * A value of 1 selects portrait; any other value, including 0 when SCREEN is absent, selects
	 * landscape.
	 */
	private int screen;
	private PayParams payParams;
	/**
	 * Auth endpoint that getUserIdbyToken posts token parameters to.
	 */
	private final String ZMSERVER_AUTH_URL = "http://203.0.113.10:1203/authserver/auth";

	public static ALIPAYSDK getInstance() {
		if (instance == null) {
			instance = new ALIPAYSDK();
		}
		return instance;
	}

	/**
	 * Without a network, a dialog is shown instead of initializing: "设置" opens the system settings
	 * screen and "退出" ends the process with System.exit. Neither button calls ucSdkInit.
	 */
	public void ucNetworkAndInitUCGameSDK() {
		if (!APNUtil.isNetworkAvailable(context)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					context.startActivity(intent);

				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});

			ab.show();
		} else {
			// 请您务必确保在调用初始化接口后，在合适的地方调用了注册接口registerSDKEventReceiver
			ucSdkInit();
		}
	}

	/**
	 * 该函务用于处理初始化UC的sdk
	 */
	private void ucSdkInit() {
		// 初始化参数
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(gameId);// 游戏ID
		// For example, SCREEN=1 gives UCOrientation.PORTRAIT and SCREEN=2 gives
		// UCOrientation.LANDSCAPE.
		gameParamInfo.setOrientation(1 == screen ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);// 游戏横竖屏方向//横屏LANDSCAPE
		gameParamInfo.setEnableUserChange(false);// 是否显示切换用户按钮true为显示

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		sdkParams.put("pullup_info", pullinfo);
		try {
			// A missing activity is only printed here; success or failure of init reaches MZSDK
			// through the event 1 and event 2 handlers.
			UCGameSdk.defaultSdk().initSdk(context, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the numeric ids from MZSDK's parameter object; the channel comes from the MZSDK
	 * singleton rather than from params.
	 */
	public void parseSDKParams(com.evletix.mzsdk.SDKParams params) {
		this.gameId = params.getInt("GameId");
		this.cpId = params.getInt("CpId");
		this.screen = params.getInt("SCREEN");
		this.channel = MZSDK.getInstance().getMZChannel();

		Log.d(TAG, "parseSDKParams   gameId:" + gameId +  ",cpId" + cpId + ",channel:" + channel + ",screen:" + screen);
	}

	/**
	 * Steps run in order: parameters are parsed first so ucSdkInit sees gameId and screen, and
	 * pullinfo is read before init because it goes into SDKParams. The receiver is registered
	 * before init so the init result events are delivered.
	 */
	public void initSDK(Activity context, com.evletix.mzsdk.SDKParams sdkParams) {
		this.context = context;
		parseSDKParams(sdkParams);
		Log.d(TAG, "initSDK...");
		MZSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onDestroy() {
				// Unregisters the same receiver instance registered in initSDK when the host
				// activity is destroyed.
				UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
				super.onDestroy();
			}

			@Override
			public void onCreate() {
				super.onCreate();
			}
		});
		Intent intent = context.getIntent();
		pullinfo = intent.getDataString();
		// The intent's data string takes precedence; the "data" extra is only used when that
		// string is null or empty.
		if (TextUtils.isEmpty(pullinfo)) {
			pullinfo = intent.getStringExtra("data");
		}
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		ucNetworkAndInitUCGameSDK();
		Log.d(TAG, "end initSDK...");
	}

	public void pay(Activity context, PayParams data) {
		this.context = context;
		payParams = data;
		Log.d(TAG, "start pay...");
		// With no accountId the order is dropped and login starts; the caller has to call pay
		// again after login succeeds.
		if (TextUtils.isEmpty(accountId)) {
			Toast.makeText(context, "未登录或登录过期,请重新登录", Toast.LENGTH_LONG).show();
			login();
		} else if(TextUtils.isEmpty(data.getExtension())) {
			Toast.makeText(context, "获取订单失败...", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The extension is parsed as a JSON object; a missing "sign" key leaves sign as
				// the empty string, and invalid JSON lands in the JSONException handler below.
				JSONObject obj = new JSONObject(data.getExtension());
				String sign = "";
				if (obj.has("sign")) {
					sign =  obj.getString("sign");
				}
				
				Log.d(TAG, "pay...sign:" + sign);
				DecimalFormat   df   = new   DecimalFormat("0.00"); 
				// Price is in hundredths: a price of 1999 gives about 19.99 after dividing by
				// 100f, and the "0.00" pattern formats it as "19.99".
				double d2 = data.getPrice() / 100f;
				final String price = df.format(d2);    
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("amount", price);
				paramMap.put("accountId", accountId);
				paramMap.put("signType", "MD5");
				// The game order id is sent both as callbackInfo and as cpOrderId.
				paramMap.put("callbackInfo", data.getOrderID());
				paramMap.put("notifyUrl", data.getPayNotifyUrl());
				paramMap.put("cpOrderId", data.getOrderID());
				// 以下参数由cp服务器传递过来不由sdk生成
				 SDKParams sdkParams = new SDKParams();
				 sdkParams.putAll(paramMap);
				sdkParams.put("sign", sign); // 1.CP服务器使用MD5算法完成签名
				Log.d(TAG, "pay params:" + paramMap.toString());
				// An IllegalArgumentException is only printed, while the two SDK-state exceptions
				// also report code -1 to MZSDK. The outcome of a submitted payment arrives later
				// through the event 7 and event 8 handlers.
				try {
					UCGameSdk.defaultSdk().pay(context, sdkParams);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (AliLackActivityException e) {
					e.printStackTrace();
					MZSDK.getInstance().onPayFail(-1, "支付失败");
				} catch (AliNotInitException e) {
					e.printStackTrace();
					MZSDK.getInstance().onPayFail(-1, "支付失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "while pay occurs JSONException:" + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "while pay occurs Exception:" + e.getMessage());
			}

			Log.d(TAG, "end pay...");
		}
	}

	/**
	 * UCGameSdk calls these private methods by the event number in each Subscribe annotation; each
	 * handler logs and, in most cases, forwards the result to MZSDK.
	 */
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.d(TAG, "onInitSucc...");
			// UCSDK初始化成功。
			MZSDK.getInstance().onInitSuccess(new InitResult(true));
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			Log.d(TAG, "onInitFailed...:" + msg);
			// UCSDK初始化失败。
			MZSDK.getInstance().onInitFail(2, msg);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.d(TAG, "onLoginSucc...");
			// 登陆成功，获取sid。CP需要自己服务端完成对Sid的校验工作。
			MZSDK.getInstance().onLoginSuccess(encodeLoginResult(sid), new CallBack(){
				@Override
				public void onGotUserInfo(String res) {
					try {
						JSONObject obj = new JSONObject(res);
						if (obj.has("userdata")) {
							String userdata = obj.getString("userdata");
							if (!TextUtils.isEmpty(userdata)) {
								JSONObject userObj = new JSONObject(userdata);
								if (userObj.has("uid")) {
									accountId = userObj.getString("uid");
									// Copies the account id into MZSDK's order parameter map as
									// well, so order parameters built there carry it.
									MZSDK.getInstance().getSdkOrderParam().put("accountId", accountId);
									Log.d(TAG, "accountId:" + accountId);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			Log.d(TAG, "onLoginFailed...desc:" + desc);
			// 登陆失败，可能由于账号不存在或是密码错误导致。
			MZSDK.getInstance().onLoginFail(5, desc);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Log.d(TAG, "onLogoutSucc...");
			// 登出成功
			MZSDK.getInstance().onLogout();
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Log.d(TAG, "onLogoutFailed...");
			// 登出失败
		}

		@Subscribe(event = 15)
		private void onExit(String msg) {
			Log.d(TAG, "onExit...desc:" + msg);
			// 点击UC确认退出后，结束当前界面并退出进程。
			context.finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			Log.d(TAG, "onExitCanceled...desc:" + msg);
			// 点击UC确认退出后，用户点击了取消按钮。
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo order) {
			Log.d(TAG, "onCreateOrderSucc...");
			// 支付请求提交成功。
			if (order != null) {
				String txt = order.getOrderAmount() + "," + order.getOrderId() + "," + order.getPayWay();
				Log.d(TAG, "onCreateOrderSucc...txt:" + txt);
			}
			// A successfully submitted order is reported to MZSDK through onPayFail with code 30
			// and the message "订单已提交".
			MZSDK.getInstance().onPayFail(30, "订单已提交");
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo order) {
			Log.d(TAG, "onPayUserExit...");
			// 该方法为支付过程中用户退出该次交易。
			if (order != null) {
				String txt = order.getOrderAmount() + "," + order.getOrderId() + "," + order.getPayWay();
				Log.d(TAG, "onPayUserExit...txt:" + txt);
			}
			MZSDK.getInstance().onPayFail( -1, "支付失败");
		}
	};

	/**
	 * Builds {"app":{"appid","appkey","sdkid"},"sdk":{"channlesdkver","sid"}} from MZSDK values
	 * and Base64-encodes its platform-default-charset bytes; on a JSONException it returns the
	 * empty string.
	 */
	private String encodeLoginResult(String sid) {
		int sdkid = MZSDK.getInstance().getSDKChannel();
		int gameid = MZSDK.getInstance().getAppID();
		String appkey = MZSDK.getInstance().getAppKey();
		String retresult = "";
		try {
			JSONObject params = new JSONObject();
			JSONObject app_param = new JSONObject();
			app_param.put("appid", gameid);
			app_param.put("appkey", appkey);
			app_param.put("sdkid", sdkid);
			params.put("app", app_param);
			
			JSONObject sdk_param = new JSONObject();
			sdk_param.put("channlesdkver", MZSDK.getInstance().getSDKVersionCode());
			sdk_param.put("sid", sid);
			params.put("sdk", sdk_param);
			retresult = Base64.encode(params.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retresult;
	}

	private void getUserIdbyToken(final String tokenParams) {
		// Posts on a new background thread, so accountId is written from that thread; an empty
		// response or invalid JSON leaves accountId unchanged.
		new Thread(new Runnable() {
			public void run() {
				Log.d(TAG, "url:" + ZMSERVER_AUTH_URL);
				String res = MZHttpUtils.httpPost(ZMSERVER_AUTH_URL, tokenParams);
				Log.d(TAG, "getUserIdbyToken res:" + res);
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject obj = new JSONObject(res);
						if (obj.has("userdata")) {
							String userdata = obj.getString("userdata");
							if (!TextUtils.isEmpty(userdata)) {
								JSONObject userObj = new JSONObject(userdata);
								if (userObj.has("uid")) {
									accountId = userObj.getString("uid");
									MZSDK.getInstance().getSdkOrderParam().put("accountId", accountId);
									Log.d(TAG, "accountId:" + accountId);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void login() {
		Log.i(TAG, "login start...");
		try {
			// Passes null options; the outcome arrives through the event 4 and event 5 handlers,
			// and exceptions are only printed.
			UCGameSdk.defaultSdk().login(context, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	public void submitExtraData(final UserExtraData data) {
		Log.i(TAG, "DATA=" + (data == null ? "" : data.toString()));
		// Only data types 2, 3 and 4 upload role data; every other type is ignored.
		if (data.getDataType() == 2 || data.getDataType() == 3
				|| data.getDataType() == 4) {
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("roleId", String.valueOf(data.getRoleID()));// 角色 Id
			sdkParams.put("roleName", data.getRoleName());// 角色名称
			// The role level is boxed as a Long before it is put into the SDK parameters.
			sdkParams.put("roleLevel", Long.valueOf(data.getRoleLevel()));// 角色等级
			sdkParams.put("zoneId", String.valueOf(data.getServerID()));// 所在游戏区服ID
			sdkParams.put("zoneName", data.getServerName());// 所在游戏区服名称
			// A creation time of zero or below is replaced with the current time in milliseconds.
			sdkParams.put("roleCTime", data.getRoleCTime() <= 0 ? System.currentTimeMillis()
																		: data.getRoleCTime());// 角色创建时间

			try {
				UCGameSdk.defaultSdk().submitRoleData(context, sdkParams);
			} catch (AliNotInitException e) {
				e.printStackTrace();
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			}
		}
	}// 调用 SDK 中的角色数据上传接口，上传游戏内用户相关数据

	/*
	 * 退出 该函数在游戏内有退出按钮的情况下使用 但是必须在初始化成功后方可调用。
	 */
	public void exit() {
		Log.e(TAG, "EXIT...");
		try {
			// Any exception is caught and printed; the user's choice arrives through the event 15
			// handler (exit) or the event 16 handler (cancel).
			UCGameSdk.defaultSdk().exit(context, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * 注销当前用户
	 */
	public void logout() {
		Log.e(TAG, "logout...");
		try {
			// The result arrives through the event 13 handler, which tells MZSDK about the logout,
			// or the event 14 handler, which only logs.
			UCGameSdk.defaultSdk().logout(context, null);
		} catch (AliLackActivityException e1) {
			e1.printStackTrace();
		} catch (AliNotInitException e1) {
			e1.printStackTrace();
		}
	}
}
