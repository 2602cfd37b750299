/*
 * Walks through the calls a game makes, and runs as a Robolectric test: init from onCreate, login,
 * pay, role data, logout, exit and destroy. GameActivity prints each listener event and the log
 * goes to stdout. GameActivity is also the activity that ALIPAYSDKTest drives, reading the events
 * it queues as text.
 */
package com.evletix.mzsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.evletix.mzauth.MZAuthServer;
import com.evletix.mzsdk.IMZSDKListener;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.alipay.ALIPAYSDK;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The example: a game that runs each job of the channel in turn. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	public static class GameActivity extends Activity implements IMZSDKListener {
		/**
		 * Each event as one string, such as "init true", "5 wrong password" or "login " plus the
		 * reply; the login reply is added from the worker thread.
		 */
		public final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The activity is both context and listener, and init must come before any other SDK
			// call.
			MZSDK.getInstance().init(this, this);
		}

		@Override
		protected void onDestroy() {
			// Stops SDK callbacks before the activity goes away; ALIPAYSDKTest.destroyStopsEvents
			// relies on this.
			MZSDK.getInstance().onDestroy();
			super.onDestroy();
		}

		private void say(String s) {
			System.out.println("GAME " + s);
			got.add(s);
		}

		public void onInitResult(InitResult result) {
			say("init " + result.isSuccess());
		}

		public void onLoginResult(String result) {
			say("login " + result);
		}

		public void onLogout() {
			say("logout");
		}

		public void onResult(int code, String msg) {
			say(code + " " + msg);
		}
	}

	@Test
	public void run() throws Exception {
		// Sends log output to stdout so UCGameSdk log lines show beside the GAME lines.
		ShadowLog.stream = System.out;
		MZAuthServer.start();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// Drops "init true" so the next poll waits for the login reply.
		game.get().got.clear();
		ALIPAYSDK.getInstance().login();
		// Waits up to 10 seconds for the login event from the worker thread, so pay runs with an
		// account.
		game.get().got.poll(10, TimeUnit.SECONDS);

		PayParams pay = new PayParams();
		pay.setPrice(100);
		pay.setOrderID("order-1");
		pay.setPayNotifyUrl("http://127.0.0.1/notify");
		// The sign travels inside the extension JSON, not in a separate field.
		pay.setExtension("{\"sign\":\"0a1b2c\"}");
		ALIPAYSDK.getInstance().pay(game.get(), pay);

		UserExtraData role = new UserExtraData();
		role.setDataType(2);
		role.setRoleID("1001");
		role.setRoleName("hero");
		role.setRoleLevel("1");
		ALIPAYSDK.getInstance().submitExtraData(role);

		ALIPAYSDK.getInstance().logout();
		ALIPAYSDK.getInstance().exit();
		game.destroy();
	}
}
