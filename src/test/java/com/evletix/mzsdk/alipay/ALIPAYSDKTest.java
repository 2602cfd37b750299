/*
 * Robolectric tests that drive ALIPAYSDK through GameActivity and check what reaches the game's
 * queue, toasts, dialogs and the UCGameSdk log. The auth server starts once for the class. Each
 * test builds a fresh activity whose onCreate runs MZSDK.init. Channel events are raised by
 * calling UCGameSdk.dispatch directly with an event code and arguments.
 */
package com.evletix.mzsdk.alipay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSdk;

import com.evletix.mzauth.MZAuthServer;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.example.ExampleGame.GameActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ALIPAYSDKTest {
	private final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
	private final GameActivity game = controller.get();
	/**
	 * JUnit builds a new test object per test, so this is fetched after the previous tearDown
	 * cleared the singleton and is the same object MZSDK.init will use.
	 */
	private final ALIPAYSDK sdk = ALIPAYSDK.getInstance();

	@BeforeClass
	public static void startAuth() throws Exception {
		MZAuthServer.start();
	}

	@After
	public void tearDown() throws Exception {
		MZSDK.getInstance().onDestroy();
		// Looks up the private static field by the name instance, so renaming it there breaks
		// every test after the first.
		Field instance = ALIPAYSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void start() {
		controller.setup();
		// poll without a timeout returns null at once, so init must already have reported by the
		// time setup returns.
		assertEquals("init true", game.got.poll());
	}

	/** Waits for the login through the auth stand-in; the uid it gave. */
	private String uid() throws Exception {
		String res = game.got.poll(10, TimeUnit.SECONDS);
		// The queued text is "login " plus the reply, so substring(6) drops that prefix; userdata
		// is itself a JSON string holding uid.
		return new JSONObject(new JSONObject(res.substring(6)).getString("userdata")).getString("uid");
	}

	private String ucLog() {
		return ShadowLog.getLogsForTag("UCGameSdk").toString();
	}

	@Test
	public void initReportsSuccessAndFailure() {
		start();
		// Event 2 with a message, as initSdk raises without a game id, should reach the game as
		// code and message joined by a space.
		UCGameSdk.defaultSdk().dispatch(2, "bad game id");
		assertEquals("2 bad game id", game.got.poll());
	}

	@Test
	public void offlineInitAsksForSettings() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		controller.setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage());
		assertNull(game.got.poll());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper tasks so anything the click posted has run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void loginSetsAccountIdAndReportsFailure() throws Exception {
		start();
		sdk.login();
		// uid() waits for the game's login event, so accountId must be set by then.
		assertEquals(uid(), MZSDK.getInstance().getSdkOrderParam().get("accountId"));
		UCGameSdk.defaultSdk().dispatch(5, "wrong password");
		assertEquals("5 wrong password", game.got.poll());
	}

	@Test
	public void payIsUnpaidOrSubmitted() throws Exception {
		start();
		PayParams params = new PayParams();
		// Before login the pay is refused with a toast; after login, empty params fail with a
		// different toast.
		sdk.pay(game, params);
		assertEquals("未登录或登录过期,请重新登录", ShadowToast.getTextOfLatestToast());
		String uid = uid();
		sdk.pay(game, params);
		assertEquals("获取订单失败...", ShadowToast.getTextOfLatestToast());
		// The order id is expected to double as callbackInfo, and sign to come from the extension
		// JSON.
		params.setPrice(100);
		params.setOrderID("o1");
		params.setPayNotifyUrl("n1");
		params.setExtension("{\"sign\":\"s1\"}");
		sdk.pay(game, params);
		// Submitting raises event 8, which the game should receive as code -1.
		assertEquals("-1 支付失败", game.got.poll());
		for (String p : new String[] { "amount=1.00", "accountId=" + uid, "cpOrderId=o1", "callbackInfo=o1",
				"notifyUrl=n1", "signType=MD5", "sign=s1" }) {
			assertTrue(ucLog().contains(p));
		}
		// The cast makes args a one-element array holding null; a bare null would pass a null
		// array and break dispatch's length check.
		UCGameSdk.defaultSdk().dispatch(7, (Object) null);
		assertEquals("30 订单已提交", game.got.poll());
	}

	@Test
	public void roleDataReachesUcForRoleTypesOnly() {
		start();
		UserExtraData data = new UserExtraData();
		data.setDataType(1);
		sdk.submitExtraData(data);
		// Type 1 must log nothing under the UCGameSdk tag, so the empty list prints as [].
		assertEquals("[]", ucLog());
		data.setDataType(2);
		data.setRoleID("r1");
		data.setRoleName("hero");
		data.setRoleLevel("9");
		data.setServerID(3);
		data.setServerName("s3");
		data.setRoleCTime(42);
		sdk.submitExtraData(data);
		for (String p : new String[] { "roleId=r1", "roleName=hero", "roleLevel=9", "zoneId=3", "zoneName=s3",
				"roleCTime=42" }) {
			assertTrue(ucLog().contains(p));
		}
		data.setRoleCTime(0);
		sdk.submitExtraData(data);
		// Both submits must log a roleCTime starting 1 to 9, so the 0 was replaced; (?s) lets .*
		// cross newlines.
		assertTrue(ucLog().matches("(?s).*roleCTime=[1-9].*roleCTime=[1-9].*"));
	}

	@Test
	public void logoutReachesGame() {
		start();
		sdk.logout();
		assertEquals("logout", game.got.poll());
	}

	@Test
	public void exitFinishesAndGoesHome() {
		start();
		sdk.exit();
		assertTrue(game.isFinishing());
		// Exit should finish the activity and start a HOME intent.
		assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void destroyStopsEvents() {
		start();
		controller.destroy();
		sdk.logout();
		assertNull(game.got.poll());
		// After destroy the old activity gets no events, yet a new activity still inits on the
		// same ALIPAYSDK.
		assertEquals("init true", Robolectric.buildActivity(GameActivity.class).setup().get().got.poll());
	}
}
